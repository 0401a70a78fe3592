package ZalvoVo;

/**
 * The [0] choice of ExtendedCertificateOrCertificate, kept as its encoding.
 */
class AttributeCertificate extends SectionBase
{
	public AttributeCertificate()
	{
		tag = 160;
	}
}
