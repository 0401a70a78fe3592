package ZalvoVo;

class Asn1Writer extends DerBuffer
{
}
