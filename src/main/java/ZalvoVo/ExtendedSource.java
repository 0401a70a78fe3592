/*
 * Combines the Connectable and Base interfaces without adding any members.
 */
package ZalvoVo;

public interface ExtendedSource extends Connectable, Base {
}
