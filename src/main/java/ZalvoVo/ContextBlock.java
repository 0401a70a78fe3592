/*
 * Encodes and decodes an ASN.1 SEQUENCE (tag 48) made of an optional tag-160 field, six fields
 * that are always written, and up to three optional fields tagged 161 to 163. writeTo and readFrom
 * walk the fields in the same order, so any change to that order must be made in both.
 */
package ZalvoVo;

class ContextBlock extends Asn1Type
{
	TaggedField tag161Block;
	TaggedField tag162Block;
	TaggedField tag163Block;
	TagField tagBlock;
	DataField dataBlock;
	SizeField sizeBlock;
	FlagField flagBlock;
	TimeField timeBlock;
	FlagField extraBlock;
	ChecksumField checksumBlock;

	public ContextBlock() {
		tagBlock = new TagField(160);
		dataBlock = new DataField();
		sizeBlock = new SizeField();
		flagBlock = new FlagField();
		timeBlock = new TimeField();
		extraBlock = new FlagField();
		checksumBlock = new ChecksumField();
		tag161Block = new TaggedField();
		tag162Block = new TaggedField();
		tag163Block = new TaggedField();
		tag = 48;
		tag161Block.setTag(161);
		tag162Block.setTag(162);
		tag163Block.setTag(163);
		// The trailing tagged fields start absent; readFrom marks one present only when its tag is
		// seen, and writeTo emits only present ones.
		tag161Block.setPresent(false);
		tag162Block.setPresent(false);
		tag163Block.setPresent(false);
		// The tag-160 field carries an ExtraField as its inner value.
		tagBlock.inner = new ExtraField();
	}

	@Override
	public void writeTo(AsnBuffer os) throws Asn1Exception {
		// Fields are encoded into a scratch buffer first, so wrap can be applied to the complete
		// content before it is copied into os.
		AsnBuffer buffer = new AsnBuffer();
		if (tagBlock.present) {
			tagBlock.writeTo(buffer);
		}
		dataBlock.writeTo(buffer);
		sizeBlock.writeTo(buffer);
		flagBlock.writeTo(buffer);
		timeBlock.writeTo(buffer);
		extraBlock.writeTo(buffer);
		checksumBlock.writeTo(buffer);
		if (tag161Block.isPresent()) {
			// The fixed tag is applied again before writing, so the field always encodes under 161
			// whatever tag it holds.
			tag161Block.setTag(161);
			tag161Block.writeTo(buffer);
		}
		if (tag162Block.isPresent()) {
			tag162Block.setTag(162);
			tag162Block.writeTo(buffer);
		}
		if (tag163Block.isPresent()) {
			tag163Block.setTag(163);
			tag163Block.writeTo(buffer);
		}
		buffer.wrap(tag);
		os.write(buffer.getBytes(), buffer.getStart(), buffer.getEnd(), buffer.getPosition());
	}

	@Override
	public void readFrom(AsnBuffer istream) throws Asn1Exception {
		AsnBuffer buffer = istream.openSequence();
		checkTag(buffer);
		// Peeking does not consume the tag, so when the next element is not tag 160 it stays in
		// place for dataBlock.
		if (buffer.peekTag() == 160) {
			tagBlock.readFrom(buffer);
		}
		else {
			tagBlock.setPresent(false);
		}
		dataBlock.readFrom(buffer);
		sizeBlock.readFrom(buffer);
		flagBlock.readFrom(buffer);
		timeBlock.readFrom(buffer);
		extraBlock.readFrom(buffer);
		checksumBlock.readFrom(buffer);
		// Each optional field is read only if its tag comes next, so they are recognised only in
		// ascending order 161, 162, 163.
		if (buffer.peekTag() == 161) {
			tag161Block.setPresent(true);
			tag161Block.readFrom(buffer);
		}
		if (buffer.peekTag() == 162) {
			tag162Block.setPresent(true);
			tag162Block.readFrom(buffer);
		}
		if (buffer.peekTag() == 163) {
			tag163Block.setPresent(true);
			tag163Block.readFrom(buffer);
		}
		buffer.closeSequence();
	}
}
