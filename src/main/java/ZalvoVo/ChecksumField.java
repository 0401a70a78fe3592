package ZalvoVo;

/**
 * An OCTET STRING checksum.
 */
class ChecksumField extends DataField
{
}
