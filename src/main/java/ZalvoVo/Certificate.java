package ZalvoVo;

/*
Certificate ::= SEQUENCE {
  tbsCertificate TBSCertificate,
  signatureAlgorithm AlgorithmIdentifier,
  signature BIT STRING
}
*/
class Certificate extends SectionBase
{
	TbsCertificate tbsCertificate = new TbsCertificate();
	AlgorithmId signatureAlgorithm = new AlgorithmId();
	SectionBase signature = new SectionBase();

	public Certificate()
	{
		tag = 48;
	}

	@Override
	protected SectionBase[] parts()
	{
		return new SectionBase[] { tbsCertificate, signatureAlgorithm, signature };
	}
}
