package ZalvoVo;

/**
 * An INTEGER size.
 */
class SizeField extends ValueBlockBase
{
	public SizeField()
	{
		tag = 2;
	}
}
