/*
 * Reads the exponent then the modulus as unsigned integers; any read failure becomes an
 * Asn1Exception with code 280.
 */
package ZalvoVo;

import java.math.BigInteger;

class SshRsaPublicKey extends KeyBase {

    public SshRsaPublicKey(KeyReader reader, String alias) {
        try {
            sshExponent = new BigInteger(1, reader.readBytes());
            sshModulus = new BigInteger(1, reader.readBytes());
        } catch (Exception ex) {
            throw new Asn1Exception(280, "Error decoding key: password was incorrect.");
        }

        init(alias);
    }
}
