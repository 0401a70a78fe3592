package ZalvoVo;

/*
Validity ::= SEQUENCE { notBefore Time, notAfter Time }
*/
class Validity extends SectionBase
{
	TimeValue notBefore = new TimeValue();
	TimeValue notAfter = new TimeValue();

	public Validity()
	{
		tag = 48;
	}

	@Override
	protected SectionBase[] parts()
	{
		return new SectionBase[] { notBefore, notAfter };
	}
}
