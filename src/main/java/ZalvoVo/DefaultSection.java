/*
 * An empty subtype of Asn1Type that adds no fields or behavior.
 */
package ZalvoVo;

class DefaultSection extends Asn1Type {
}
