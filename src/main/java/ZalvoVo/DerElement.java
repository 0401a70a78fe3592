package ZalvoVo;

class DerElement extends SectionBase
{
}
