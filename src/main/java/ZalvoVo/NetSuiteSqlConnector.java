/*
 * Static helpers that build a request item describing a database operation (driver, connection
 * string, transaction id, optional named parameters and a parameterized-query setting) and pass it
 * to RSBContext.call under "db" plus a verb: Query, BeginTransaction, EndTransaction or
 * ListTables. Every call that goes out first passes through fillItem to fill the request and then
 * through invoke, which makes the call and returns the collected result items as an array.
 * Beginning or ending a transaction happens only when the driver matches DRIVER_CLASS ignoring
 * case. The two static transaction flags are shared by every call.
 */
package ZalvoVo;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

public class NetSuiteSqlConnector {
    /**
     * MODE_ENFORCED and MODE_ALWAYS share the value 1, so fillItem treats them alike and sends
     * enforceparameterizedquery=true; MODE_NONE leaves the attribute unset and MODE_NEVER sends
     * false.
     */
    public static final int MODE_ENFORCED = 1;
    public static final int MODE_NONE = 0;
    public static final int MODE_ALWAYS = 1;
    public static final int MODE_NEVER = 2;
    /**
     * Markup descriptors for the connection-string and provider inputs; the provider default is
     * the same driver as DEFAULT_DRIVER.
     */
    public static final String CONN_ATTR_DESC = "<input name='conn' desc='The connection string' />";
    public static final String CONN_ATTR_NAME = "conn";
    public static final String DRIVER_CLASS = "org.sqlite.JDBC";
    public static final String DEFAULT_DRIVER = "org.sqlite.JDBC";
    public static final String PROVIDER_DESC = "<input name='provider' desc='The database provider' default='org.sqlite.JDBC' />";
    public static final String PROVIDER_ATTR = "provider";
    private static boolean transactionEnabled = true;
    private static boolean transactionChecked = false;

    public NetSuiteSqlConnector() {
    }

    public static RSBItem[] runQuery(RSBContext context, String driver, String connection, String query, String transactionId) throws RSBException {
        return runQueryWithItem(context, driver, connection, query, transactionId, null);
    }

    public static RSBItem[] runQueryWithItem(RSBContext context, String driver, String connection, String query, String transactionId, RSBItem parameters) throws RSBException {
        return runQueryWithOptions(context, driver, connection, query, transactionId, parameters, MODE_NONE);
    }

    public static RSBItem[] runQueryWithOptions(RSBContext context, String driver, String connection, String query, String transactionId, RSBItem parameters, int mode) throws RSBException {
        String namespace = "Query";
        RSBItem request = context.createItem();
        fillItem(request, driver, connection, transactionId, parameters, mode);
        request.setAttr("query", query);
        // Fresh header and contract items are created for each call.
        return invoke(context, namespace, request, context.createItem(), context.createItem());
    }

    public static RSBItem[] runParameterized(RSBContext context, String connection, String query, int flags) throws RSBException {
        return runParameterizedWithItem(context, connection, query, flags, null);
    }

    public static RSBItem[] runParameterizedWithItem(RSBContext context, String connection, String query, int flags, RSBItem parameters) throws RSBException {
        return runStatement(context, connection, query, flags, parameters, MODE_NONE);
    }

    public static RSBItem[] runStatement(RSBContext context, String connection, String query, int flags, RSBItem parameters, int mode) throws RSBException {
        // An empty driver makes fillItem fall back to DEFAULT_DRIVER, and the transaction id is
        // sent empty.
        return runQueryWithOptions(context, "", connection, query, "", parameters, mode);
    }

    public static RSBItem[] beginTransaction(RSBContext context, String driver, String connection, String transactionId) throws RSBException {
        // Lowercasing both sides makes the match case-insensitive, so "ORG.SQLITE.JDBC" passes; a
        // null, empty or different driver returns null rather than an array, even though fillItem
        // would have defaulted an empty one.
        if (driver != null && driver.toLowerCase().equals(DRIVER_CLASS.toLowerCase()) && isSupported()) {
            String namespace = "BeginTransaction";
            RSBItem request = context.createItem();
            // Transaction control always sends enforceparameterizedquery=false.
            fillItem(request, driver, connection, transactionId, null, MODE_NEVER);
            return invoke(context, namespace, request, context.createItem(), context.createItem());
        }

        return null;
    }

    public static RSBItem[] endTransaction(RSBContext context, String driver, String connection, String transactionId, boolean commit) throws RSBException {
        if (driver != null && driver.toLowerCase().equals(DRIVER_CLASS.toLowerCase()) && isSupported()) {
            String namespace = "EndTransaction";
            RSBItem request = context.createItem();
            fillItem(request, driver, connection, transactionId, null, MODE_NEVER);
            // The commit flag picks the transactionaction value: true sends "commit", false sends
            // "rollback".
            if (commit) {
                request.setAttr("transactionaction", "commit");
            } else {
                request.setAttr("transactionaction", "rollback");
            }

            return invoke(context, namespace, request, context.createItem(), context.createItem());
        }

        return null;
    }

    public static RSBItem[] listTables(RSBContext context, String driver, String connection) throws RSBException {
        String namespace = "ListTables";
        RSBItem request = context.createItem();
        fillItem(request, driver, connection, "", null, MODE_NEVER);
        return invoke(context, namespace, request, context.createItem(), context.createItem());
    }

    public static RSBItem[] listTablesAt(RSBContext context, String connection, int flags) throws RSBException {
        // Passing a null driver means the request goes out with DEFAULT_DRIVER.
        return listTables(context, null, connection);
    }

    private static void fillItem(RSBItem destination, String driver, String connection, String transactionId, RSBItem parameters, int mode) throws RSBException {
        // Any driver that Converter.isNullOrEmpty accepts is replaced by DEFAULT_DRIVER before
        // being sent.
        if (Converter.isNullOrEmpty(driver)) {
            driver = DEFAULT_DRIVER;
        }

        destination.setAttr("driver", driver);
        // database, username and password are always sent as empty strings.
        destination.setAttr("database", "");
        destination.setAttr("conn", connection);
        destination.setAttr("username", "");
        destination.setAttr("password", "");
        destination.setAttr("transactionid", transactionId);
        if (parameters != null) {
            // The count comes from paramname alone, and the i-th name is paired with the i-th
            // value; with two names, indexes 0 and 1 of both attributes are copied.
            int paramCount = parameters.getAttrCount("paramname");

            for(int i = 0; i < paramCount; ++i) {
                destination.setAttr("paramname", parameters.getAttr("paramname", i), i);
                destination.setAttr("paramvalue", parameters.getAttr("paramvalue", i), i);
            }
        }

        if (mode == MODE_ENFORCED) {
            destination.setAttr("enforceparameterizedquery", "true");
        } else if (mode == MODE_NEVER) {
            destination.setAttr("enforceparameterizedquery", "false");
        }

    }

    private static RSBItem[] invoke(RSBContext context, String namespace, RSBItem request, RSBItem header, RSBItem contract) throws RSBException {
        String prefix = "db";
        // resolveConnection returns the connection as given, so conn is rewritten with its own
        // value.
        request.setAttr("conn", resolveConnection(request.getAttr("provider"), request.getAttr("conn")));
        // The collector gathers each result item the call produces; those items become the
        // returned array.
        ResultCollector collector = new ResultCollector(context, false);
        context.call(prefix + namespace, request, collector, header, contract);
        return collector.getResults().toArray(new RSBItem[0]);
    }

    private static String resolveConnection(String provider, String connection) throws RSBException {
        return connection;
    }

    /**
     * transactionEnabled is never changed in this class, so this returns true on every call; the
     * first call only sets transactionChecked.
     */
    private static boolean isSupported() {
        if (transactionChecked) {
            return transactionEnabled;
        } else {
            transactionChecked = true;
            return transactionEnabled;
        }
    }
}
