package ZalvoVo;

class HeaderSection extends SectionBase
{
}
