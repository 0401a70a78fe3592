package ZalvoVo;

abstract class BlockBase
{
}
