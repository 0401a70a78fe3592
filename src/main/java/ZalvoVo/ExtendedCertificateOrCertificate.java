/*
 * Decodes and encodes an ASN.1 CHOICE holding either a Certificate or an AttributeCertificate,
 * picking the branch from the first tag byte, then delegating to that branch and copying its
 * offset, length and decoded state.
 */
package ZalvoVo;

/*
ExtendedCertificateOrCertificate ::= CHOICE {
  certificate Certificate,
  extendedCertificate [0] IMPLICIT ExtendedCertificate
}
*/

class ExtendedCertificateOrCertificate extends Choice {

    Certificate certificate = null;
    AttributeCertificate attributeCertificate = null;
    private boolean decided = false;

    public ExtendedCertificateOrCertificate() {
    }

    @Override
    public void encode(Asn1Output asnOut) throws Asn1Exception {
        // Encoding requires one branch to be set; if both are set, certificate is encoded.
        if (certificate == null && attributeCertificate == null) {
            throw new Asn1Exception(226,
                    "None of the choices were specified in ExtendedCertificateOrCertificate.");
        }
        if (certificate != null) {
            certificate.encode(asnOut);
        } else if (attributeCertificate != null) {
            attributeCertificate.encode(asnOut);
        }
    }

    @Override
    public int decode(byte[] inBytes, int startPos) {
        // Once fully decoded, further calls consume nothing and return startPos unchanged.
        if (decoded == true) {
            return startPos;
        }
        // The branch is chosen only once, so a later call after an incomplete decode resumes the
        // same branch instead of reading the tag again.
        if (!decided) {
            certificate = null;
            attributeCertificate = null;
            // With no bytes left, no branch is chosen and the position is returned as is.
            if (startPos >= inBytes.length) {
                return startPos;
            }
            // 0xA0: context-specific tag [0]
            if (readTag(inBytes, startPos) == 160) {
                attributeCertificate = new AttributeCertificate();
                decided = true;
            } else {
                // 0x30: SEQUENCE
                if (readTag(inBytes, startPos) == 48) {
                    certificate = new Certificate();
                    decided = true;
                } else {
                    throw new Asn1Exception(222,
                            "Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
                }
            }
        }

        // Mirror the branch's position data so callers can treat this choice like the element it
        // wraps.
        if (attributeCertificate != null) {
            startPos = attributeCertificate.decode(inBytes, startPos);
            offset = attributeCertificate.offset;
            length = attributeCertificate.length;
            decoded = attributeCertificate.decoded;
        } else if (certificate != null) {
            startPos = certificate.decode(inBytes, startPos);
            offset = certificate.offset;
            length = certificate.length;
            decoded = certificate.decoded;
        }
        return startPos;
    }

}
