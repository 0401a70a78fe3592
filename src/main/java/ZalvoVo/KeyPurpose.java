package ZalvoVo;

/*
KeyPurposeId ::= OBJECT IDENTIFIER
*/
class KeyPurpose extends Asn1Node
{
	public KeyPurpose()
	{
		tag = 6;
	}
}
