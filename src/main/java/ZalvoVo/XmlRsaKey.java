package ZalvoVo;

class XmlRsaKey extends KeyBase
{
	public XmlRsaKey(RsaKeyParameters rsa, String alias)
	{
		modulus = toNumber(rsa.modulus);
		publicExponent = toNumber(rsa.exponent);
		privateExponent = toNumber(rsa.privateExponent);
		prime1 = toNumber(rsa.p);
		prime2 = toNumber(rsa.q);
		coefficient = toNumber(rsa.inverseQ);
		init(alias);
	}
}
