package ZalvoVo;

import java.math.BigInteger;

class SrpKeyPair extends KeyBase {

    public SrpKeyPair(KeyReader reader, String secret) {
        try {
            publicValue = new BigInteger(1, reader.readBytes());
            secretValue = new BigInteger(1, reader.readBytes());
        } catch (Exception ex) {
            throw new Asn1Exception(280, "Error decoding key: password was incorrect.");
        }

        setUsername(secret);
    }
}
