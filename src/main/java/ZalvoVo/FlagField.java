package ZalvoVo;

/**
 * A BIT STRING of flags.
 */
class FlagField extends ValueBlockBase
{
	public FlagField()
	{
		tag = 3;
	}
}
