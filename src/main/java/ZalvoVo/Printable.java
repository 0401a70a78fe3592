/*
 * Marker interface joining Base and Describable, adding no members.
 */
package ZalvoVo;

public interface Printable
  extends Base, Describable
{
}
