/*
 * Encodes a header part and a body part inside one SEQUENCE with tag 48, and parses them back in
 * the same order.
 */
package ZalvoVo;

class PrimaryBlock extends SectionBase
{
	HeaderSection headerPart;
	BodySection bodyPart;

	public PrimaryBlock() {
		headerPart = new HeaderSection();
		bodyPart = new BodySection();
		sequenceTag = 48;
	}

	@Override
	public void writeTo(AsnEncoder os) throws CodecException {
		// Both parts go to a scratch encoder first, so their combined bytes can be wrapped under
		// the sequence tag before being written to os.
		AsnEncoder buffer = new AsnEncoder();
		headerPart.writeTo(buffer);
		bodyPart.writeTo(buffer);
		buffer.wrap(sequenceTag);
		os.write(buffer.toByteArray());
	}

	@Override
	protected int parseFrom(byte[] buffer, int position) {
		int next = headerPart.parse(buffer, position);
		// Parsing stops at the first incomplete part and returns the position reached so far.
		if (!headerPart.complete) {
			return next;
		}
		next = bodyPart.parse(buffer, next);
		if (!bodyPart.complete) {
			return next;
		}
		next = parseEnd(buffer, next);
		return next;
	}
}
