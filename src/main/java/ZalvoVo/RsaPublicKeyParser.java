/*
 * Reads an RSA public key's modulus and exponent from ASN.1 bytes, first skipping an optional
 * leading nested sequence and unwrapping an optional BIT STRING wrapper.
 */
package ZalvoVo;

import java.math.BigInteger;

class RsaPublicKeyParser extends RsaKeyBase
{
	public RsaPublicKeyParser(byte[] encoded, String keyId)
	{
		Asn1Reader keyFormat = new Asn1Reader(encoded);
		
		byte[] keyData = null;
		try
		{
			keyFormat.readSequenceHeader();
			
			// get the (possibly encoded) key section...
			keyData = keyFormat.readContent();
		}
		catch (Exception ex)
		{
			throw new ChecksumException(280, "Error decoding key: password was incorrect.");
		}
		
		// A constructed first element, such as an algorithm identifier, is skipped, and the next
		// outer element is taken as the key data.
		if ((keyFormat.getTagFlags() & 0x10) == 16)
		{
			Asn1Reader section = new Asn1Reader(keyData);
			section.readTaggedHeader();
			section.skipElement();
			
			// now read the real key data...
			keyData = keyFormat.readContent();
		}

		if ((keyFormat.getTagFlags() & 3) == 3)
		{
			// skip the leading byte of the content
			byte leadingByte = keyData[0];
			// A BIT STRING's first content byte counts unused bits, so parsing resumes after it.
			keyFormat = new Asn1Reader(ByteArrays.copyRange(keyData, 1, keyData.length - 1));

			keyFormat.readSequenceHeader();
			keyData = keyFormat.readContent();
		}

		if ((keyFormat.getTagFlags() & 2) != 2)
		{
			throw new ChecksumException(280, "Unknown ASN.1 format for RSA key.");
		}

		try
		{
			// Signum 1 reads the bytes as unsigned, so {0x80} gives 128, not -128.
			modulus = new BigInteger(1, keyData);
			this.exponent = new BigInteger(1, keyFormat.readContent());
		}
		catch (Exception ex)
		{
			throw new ChecksumException(280, "Error decoding key: password was incorrect.");
		}
		
		setKeyId(keyId);
	}
}
