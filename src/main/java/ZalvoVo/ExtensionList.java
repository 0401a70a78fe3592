package ZalvoVo;

/*
Extensions ::= SEQUENCE OF Extension
*/
class ExtensionList extends SectionBase
{
	public ExtensionList()
	{
		tag = 48;
	}

	public int size()
	{
		return children.size();
	}

	public Object get(int i)
	{
		return children.get(i);
	}

	@Override
	protected Asn1Node createChild()
	{
		return new CertExtension();
	}
}
