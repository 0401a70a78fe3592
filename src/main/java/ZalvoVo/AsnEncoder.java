package ZalvoVo;

class AsnEncoder extends DerBuffer
{
}
