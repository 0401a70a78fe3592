package ZalvoVo;

/**
 * The values of an XML-DSig DSAKeyValue.
 */
class DsaKeyParameters
{
	byte[] p, q, g, y, x;
}
