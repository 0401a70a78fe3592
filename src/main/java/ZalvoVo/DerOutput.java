package ZalvoVo;

class DerOutput extends DerBuffer
{
}
