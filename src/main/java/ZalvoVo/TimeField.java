package ZalvoVo;

/**
 * A GeneralizedTime.
 */
class TimeField extends ValueBlockBase
{
	public TimeField()
	{
		tag = 24;
	}
}
