package ZalvoVo;

class BodySection extends SectionBase
{
}
