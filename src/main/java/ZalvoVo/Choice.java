package ZalvoVo;

class Choice extends SectionBase
{
}
