/*
 * Marker interface joining Base and Visitable, adding no members.
 */
package ZalvoVo;

public interface FormulaSource
	extends Base, Visitable
{
}
