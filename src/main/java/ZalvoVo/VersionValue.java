package ZalvoVo;

import java.math.BigInteger;

/*
Version ::= INTEGER { v1(0), v2(1), v3(2) }
*/
class VersionValue extends SectionBase
{
	int number = 0;

	public VersionValue()
	{
		tag = 2;
	}

	@Override
	protected int parseEnd(byte[] buffer, int position)
	{
		number = new BigInteger(contents).intValue();
		return super.parseEnd(buffer, position);
	}
}
