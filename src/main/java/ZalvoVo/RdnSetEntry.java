package ZalvoVo;

/**
 * A relative distinguished name: a SET of attributes, kept as its value bytes.
 */
class RdnSetEntry extends Rdn
{
}
