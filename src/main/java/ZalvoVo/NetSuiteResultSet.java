package ZalvoVo;

/**
 * The driver's result set: ConnectionProperties under the name its callers use.
 */
public class NetSuiteResultSet extends ConnectionProperties {
}
