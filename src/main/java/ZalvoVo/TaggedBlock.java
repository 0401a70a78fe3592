/*
 * Encodes a prefix, a middle part and an optional part inside one SEQUENCE with tag 48, and parses
 * them back in that order. The optional part is written only when isPresent reports it. On
 * parsing, it is detected once by peeking at the tag that follows the middle part, and
 * markerChecked records that the peek has happened.
 */
package ZalvoVo;

class TaggedBlock extends SectionBase
{
	PrefixField prefixPart;
	MiddleField middlePart;
	OptionalField optionalPart;
	private boolean markerChecked;

	public TaggedBlock() {
		prefixPart = new PrefixField();
		middlePart = new MiddleField();
		optionalPart = new OptionalField();
		markerChecked = false;
		sequenceTag = 48;
	}

	@Override
	public void writeTo(AsnEncoder os) throws CodecException {
		AsnEncoder buffer = new AsnEncoder();
		prefixPart.writeTo(buffer);
		middlePart.writeTo(buffer);
		if (optionalPart.isPresent()) {
			optionalPart.writeTo(buffer);
		}
		buffer.wrap(sequenceTag);
		os.write(buffer.toByteArray());
	}

	@Override
	protected int parseFrom(byte[] buffer, int position) {
		int next = prefixPart.parse(buffer, position);
		if (!prefixPart.complete) {
			return next;
		}
		next = middlePart.parse(buffer, next);
		if (!middlePart.complete) {
			return next;
		}
		if (!markerChecked) {
			// If the buffer ends right after the middle part, the tag cannot be read yet, so the
			// method returns without deciding and markerChecked stays false.
			if (next >= buffer.length) {
				return next;
			}
			checkMarker(buffer, next);
		}
		if (optionalPart.isPresent()) {
			next = optionalPart.parse(buffer, next);
		}
		next = parseEnd(buffer, next);
		return next;
	}

	// The optional part is present when the next element is a SEQUENCE (tag 48).
	private void checkMarker(byte[] buffer, int position) {
		int marker = readTag(buffer, position);
		if (marker == 48) {
			optionalPart.setPresent(true);
		}
		// Set even when the tag is not 48, so the optional part stays absent and no later parse
		// peeks again.
		markerChecked = true;
	}
}
