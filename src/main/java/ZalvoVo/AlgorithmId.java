package ZalvoVo;

/*
AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }
*/
class AlgorithmId extends SectionBase
{
	ObjectId algorithm = new ObjectId();
	OptionalField parameters = new OptionalField();

	public AlgorithmId()
	{
		tag = 48;
	}

	@Override
	protected SectionBase[] parts()
	{
		return new SectionBase[] { algorithm, parameters };
	}
}
