package ZalvoVo;

class XmlDsaKey extends KeyBase
{
	public XmlDsaKey(DsaKeyParameters dsa, String alias)
	{
		p = toNumber(dsa.p);
		q = toNumber(dsa.q);
		g = toNumber(dsa.g);
		y = toNumber(dsa.y);
		x = toNumber(dsa.x);
		init(alias);
	}
}
