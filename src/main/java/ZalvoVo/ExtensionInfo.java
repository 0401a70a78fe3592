package ZalvoVo;

/**
 * A certificate extension: its OID, its encoded value and whether it is critical.
 */
public class ExtensionInfo
{
	final String oid;
	final byte[] value;
	final boolean critical;

	ExtensionInfo(String oid, byte[] value, boolean critical)
	{
		this.oid = oid;
		this.value = value;
		this.critical = critical;
	}
}
