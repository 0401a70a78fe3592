package ZalvoVo;

/**
 * A certificate held by a store, under its subject name.
 */
class StoreEntry
{
	ExtendedCertificateOrCertificate certificate;
	String name = "";
	boolean generated = false;
	String details = "";
}
