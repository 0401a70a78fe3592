package ZalvoVo;

class Asn1Output extends DerBuffer
{
}
