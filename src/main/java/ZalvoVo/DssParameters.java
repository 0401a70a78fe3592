package ZalvoVo;

/*
Dss-Parms ::= SEQUENCE { p INTEGER, q INTEGER, g INTEGER }
*/
class DssParameters extends SectionBase
{
	SectionBase p = new SectionBase();
	SectionBase q = new SectionBase();
	SectionBase g = new SectionBase();

	public DssParameters()
	{
		tag = 48;
	}

	@Override
	protected SectionBase[] parts()
	{
		return new SectionBase[] { p, q, g };
	}
}
