package ZalvoVo;

/**
 * An OCTET STRING of data.
 */
class DataField extends ValueBlockBase
{
	public DataField()
	{
		tag = 4;
	}
}
