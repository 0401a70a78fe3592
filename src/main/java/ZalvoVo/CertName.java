package ZalvoVo;

import java.util.Vector;

/*
Name ::= CHOICE { rdnSequence RDNSequence }
RDNSequence ::= SEQUENCE OF RelativeDistinguishedName
*/
class CertName extends SectionBase
{
	/** The only choice of a name: the name itself. */
	final CertName rdnSequence = this;
	final Vector elements = children;

	public CertName()
	{
		tag = 48;
	}

	@Override
	protected Asn1Node createChild()
	{
		return new RelativeName();
	}
}
