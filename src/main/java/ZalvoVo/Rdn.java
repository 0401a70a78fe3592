package ZalvoVo;

/**
 * A relative distinguished name: a SET of attributes, kept as its value bytes.
 */
class Rdn extends ValueBlockBase
{
	public Rdn()
	{
		tag = 49;
	}
}
