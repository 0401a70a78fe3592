package ZalvoVo;

class Asn1Node extends SectionBase
{
}
