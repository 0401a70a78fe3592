package ZalvoVo;

/**
 * An OCTET STRING checksum.
 */
class ChecksumField extends ValueBlockBase
{
	public ChecksumField()
	{
		tag = 4;
	}
}
