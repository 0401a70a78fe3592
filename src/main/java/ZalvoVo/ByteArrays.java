package ZalvoVo;

class ByteArrays extends Bytes
{
}
