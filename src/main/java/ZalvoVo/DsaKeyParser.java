package ZalvoVo;

import java.math.BigInteger;

/**
 * Helper class to parse a DSA key from its ASN.1 encoding.
 */
class DsaKeyParser extends KeyBase {

  /**
   * Constructs a {@link DsaKeyParser} object.
   *
   * @param asn   The ASN.1 value for the key.
   * @param alias The name of the key, passed on to init.
   */
  DsaKeyParser(byte[] asn, String alias) {
    // Every failure in this constructor, including the format errors thrown below, surfaces as
    // ChecksumException 280 with the wrong-password message.
    try {

      DerReader reader = new DerReader(asn);
      DerReader der = reader;
      int tag = 0;

      // A key that does not open with a readable outer sequence is reported as a wrong password
      // rather than a format error.
      try {
        reader.readStart();
        asn = reader.readBytes(); // Read the inner value
      } catch (Exception e) {
        throw new ChecksumException(280, "Error decoding key: password was incorrect.");
      }

      tag = reader.readTag();
      // Tag bit 0x10 marks a constructed value; that layer is unwrapped to reach the sequence
      // holding p, q and g.
      if ((tag & 0x10) == 0x10) {
        der = new DerReader(asn);
        der.skipHeader(); // Unwrap the sequence tag
        der = new DerReader(der.readBytes()); // And the inner sequence of p, q and g

        // Read the p, q and g values
        asn = der.readBytes(); // p
      }

      // This is a bit test, so any tag with bit 0x02 set is read as an integer.
      tag = der.readTag();
      if ((tag & 0x02) == 0x02) {
        // p
        p = new BigInteger(1, asn);
        // q
        q = new BigInteger(1, der.readBytes());
        // g
        g = new BigInteger(1, der.readBytes());
      } else {
        throw new ChecksumException(280, "Unknown ASN.1 format for DSA key.");
      }

      // Read the y value
      asn = reader.readBytes();

      tag = reader.readTag();
      // For a bit string, the leading unused-bits byte is dropped before y is read from the
      // wrapped integer.
      if ((tag & 0x03) == 0x03) {
        // the first byte holds the number of unused bits of the bit string
        reader = new DerReader(Bytes.copyRange(asn, 1, (asn.length - 1)));
        asn = reader.readBytes();
      }

      tag = reader.readTag();
      if ((tag & 0x02) == 0x02) {
        y = new BigInteger(1, asn);
      } else {
        throw new ChecksumException(280, "Unknown ASN.1 format for DSA key.");
      }
    } catch (Exception e) {
      throw new ChecksumException(280, "Error decoding key: password was incorrect.");
    }

    // Only runs once p, q, g and y have all been set.
    init(alias);
  }
}
