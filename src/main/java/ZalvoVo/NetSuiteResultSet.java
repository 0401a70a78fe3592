package ZalvoVo;

/**
 * The driver's result set: ResultSetImpl under the name its callers use.
 */
public class NetSuiteResultSet extends ResultSetImpl {
}
