package ZalvoVo;

class XmlDsaKey extends KeyBase
{
	public XmlDsaKey(DsaKeyParameters dsa, String alias)
	{
		p = XmlRsaKey.toNumber(dsa.p);
		q = XmlRsaKey.toNumber(dsa.q);
		g = XmlRsaKey.toNumber(dsa.g);
		y = XmlRsaKey.toNumber(dsa.y);
		x = XmlRsaKey.toNumber(dsa.x);
		init(alias);
	}
}
