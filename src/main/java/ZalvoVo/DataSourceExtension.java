/*
 * Combines the Base and Tagged interfaces without adding any members.
 */
package ZalvoVo;

public interface DataSourceExtension extends Base, Tagged {
}
