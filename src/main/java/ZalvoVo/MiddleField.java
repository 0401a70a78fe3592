package ZalvoVo;

class MiddleField extends SectionBase
{
}
