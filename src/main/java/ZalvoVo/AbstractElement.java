package ZalvoVo;

abstract class AbstractElement
{
}
