package ZalvoVo;

/**
 * An OCTET STRING of other data.
 */
class ExtraField extends ValueBlockBase
{
	public ExtraField()
	{
		tag = 4;
	}
}
