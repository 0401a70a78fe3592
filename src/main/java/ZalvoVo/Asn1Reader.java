package ZalvoVo;

class Asn1Reader extends DerReader
{
	public Asn1Reader(byte[] data)
	{
		super(data);
	}
}
