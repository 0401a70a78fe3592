package ZalvoVo;

/**
 * The values of an XML-DSig RSAKeyValue.
 */
class RsaKeyParameters
{
	byte[] modulus, exponent, privateExponent, p, q, inverseQ;
}
