/*
 * Writes a null or zero-length value as an ASN.1 NULL, and on reading accepts a NULL in place of
 * the value.
 */
package ZalvoVo;

class OptionalBlock extends ValueBlockBase
{

	@Override
	public void writeTo(AsnBuffer stream) throws Asn1Exception {
		if (value == null || value.length == 0) {
			stream.writeNull();
		}
		else {
			super.writeTo(stream);
		}
	}

	@Override
	public void readFrom(AsnBuffer stream) throws Asn1Exception {
		if (!stream.skipNull()) {
			super.readFrom(stream);
		}
	}
}
