package ZalvoVo;

class PrefixField extends SectionBase
{
}
