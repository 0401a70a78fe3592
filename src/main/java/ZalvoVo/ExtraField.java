package ZalvoVo;

/**
 * An OCTET STRING of other data.
 */
class ExtraField extends DataField
{
}
