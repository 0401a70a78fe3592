package ZalvoVo;

/*
TBSCertificate ::= SEQUENCE {
  version [0] EXPLICIT Version DEFAULT v1,
  serialNumber INTEGER, signature AlgorithmIdentifier, issuer Name, validity Validity,
  subject Name, subjectPublicKeyInfo SubjectPublicKeyInfo,
  issuerUniqueID [1] IMPLICIT OPTIONAL, subjectUniqueID [2] IMPLICIT OPTIONAL,
  extensions [3] EXPLICIT Extensions OPTIONAL
}
*/
class TbsCertificate extends SectionBase
{
	OptionalField version = new OptionalField(160, new VersionValue());
	SectionBase serialNumber = new SectionBase();
	AlgorithmId signature = new AlgorithmId();
	CertName issuer = new CertName();
	Validity validity = new Validity();
	CertName subject = new CertName();
	PublicKeyInfo subjectPublicKeyInfo = new PublicKeyInfo();
	OptionalField issuerUniqueId = new OptionalField(0x81, null);
	OptionalField subjectUniqueId = new OptionalField(0x82, null);
	OptionalField extensions = new OptionalField(163, null);

	public TbsCertificate()
	{
		tag = 48;
	}

	@Override
	protected SectionBase[] parts()
	{
		return new SectionBase[] { version, serialNumber, signature, issuer, validity, subject,
			subjectPublicKeyInfo, issuerUniqueId, subjectUniqueId, extensions };
	}
}
