/*
 * Keeps one cache per key in a static registry, each backed by a lazily opened SQLite database.
 * loadCache copies the whole source table of a SELECT into SQLite, records it with a Timeout, and
 * then runs the original SQL with its parameters against that local copy. Expired tables are
 * dropped and refilled. Dropping the last table, or any failure to drop, closes the connection,
 * stops the sweeper and forgets every table. Loads and drops are serialized on a private lock.
 */
package ZalvoVo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

class QueryCache {
    /**
     * Registry of caches by caller key; every access synchronizes on the table itself.
     */
    private static final Hashtable<String, QueryCache> instances = new Hashtable();
    /**
     * Command codes handled by execute; callers pass the same values as literals.
     */
    private static final int CMD_LOAD = 0;
    private static final int CMD_DROP = 1;
    /**
     * Serializes load and drop so table bookkeeping and the SQLite connection are not changed
     * concurrently.
     */
    private final Object lock = new Object();
    /**
     * Maps lowercased table names to their Timeout, so lookups ignore case.
     */
    private Hashtable<String, Timeout> tables;
    private ExpiredSessionSweeper sweeper;
    /**
     * Null until prepareCache opens it; closeConnection resets it to null.
     */
    private SqlDatabase connection;

    /**
     * The sweeper gets a reference to this cache but is started only when a table is added.
     */
    private QueryCache() throws Exception {
        this.tables = new Hashtable();
        this.sweeper = null;
        this.connection = null;
        this.sweeper = new ExpiredSessionSweeper(this);
    }

    /**
     * Returns null for a key that was never passed to open.
     */
    public static QueryCache getInstance(String key) {
        synchronized (instances) {
            return (QueryCache)instances.get(key);
        }
    }

    /**
     * Check and insert happen under one lock, so two callers opening the same key share one
     * instance.
     */
    public static QueryCache open(String key) throws Exception {
        synchronized (instances) {
            if (instances.containsKey(key)) {
                return (QueryCache)instances.get(key);
            }
            QueryCache cache = new QueryCache();
            instances.put(key, cache);
            return cache;
        }
    }

    /**
     * Failures are swallowed, so callers cannot tell whether the drop happened.
     */
    public void dropTable(String name) {
        try {
            this.execute(1, name);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the lowercased keys as stored; this read does not take the cache lock.
     */
    public String[] getTableNames() {
        List names = new ArrayList();
        Enumeration keys = tables.keys();
        while (keys.hasMoreElements()) {
            names.add((String)keys.nextElement());
        }
        return (String[])names.toArray(new String[names.size()]);
    }

    public Timeout getTable(String name) {
        return (Timeout)tables.get(name.toLowerCase());
    }

    /**
     * Returns null when the query has no select table, the cache cannot be filled, no rows come
     * back, or the query fails.
     */
    public CacheResult loadCache(QueryRequest req) throws Exception {
        Object result = this.execute(0, req);
        if (result == null) {
            return null;
        }
        return (CacheResult)result;
    }

    private boolean hasTable(TableRef tblRef) {
        return tables.containsKey(tblRef.tableName.toLowerCase());
    }

    /**
     * Copies every row of the source table, not just the rows matching the query. The row count
     * comes back through a one-element array. Zero rows means the table is not cached, and if no
     * other tables remain the connection is closed. Flush runs on every path after the connection
     * check.
     */
    private boolean fillCache(QueryRequest req, int timeout) {
        if (connection == null) {
            return false;
        }
        if ((req.query.getSelectTable()) == null) {
            return false;
        }
        try {
            connection.open();
            int[] rowCount = new int[1];
            String tableName = req.query.getSelectTable().tableName;
            CacheStatement statement = CacheStatement.parse("CACHE WITH TRUNCATE SELECT * FROM [" + tableName + "]");
            req.cacheRows(connection, statement, null, rowCount, false);
            if (rowCount[0] <= 0) {
                this.removeTable(tableName);
                return false;
            } else {
                this.addTable(tableName, timeout);
                return true;
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                connection.flush();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The sweeper is started on every addition, not only the first.
     */
    private void addTable(String name, int timeout) {
        tables.put(name.toLowerCase(), new Timeout(timeout));
        sweeper.start();
    }

    private Object execute(int command, Object data) throws Exception {
        synchronized (lock) {
            switch (command) {
                case 0:
                    QueryRequest request = (QueryRequest)data;
                    if (request.query.getSelectTable() == null) {
                        return null;
                    }
                    String tableName = request.query.getSelectTable().tableName;
                    // Once the local copy is ready, the original SQL runs against SQLite. Column
                    // metadata comes from the source connection, keyed by the lowercased table
                    // name.
                    if (this.prepareCache(request)) {
                        try {
                            connection.open();
                            List rows = MetadataNames.readRows(connection.executeQuery(request.query.getSql(), request.parameters));
                            List columns = request.connection.getAdoColumns(tableName);
                            Hashtable columnsByTable = new Hashtable();
                            columnsByTable.put(tableName.toLowerCase(), columns);
                            if (rows == null) {
                                return null;
                            }
                            return new QueryResultSet(rows, columnsByTable, request.query, request.connection, true);
                        } catch (Exception e) {
                            // A failed query discards the cached copy, then falls through to
                            // return null.
                            this.removeTable(tableName);
                        } finally {
                            if (connection != null) {
                                connection.flush();
                            }
                        }
                    }
                    return null;
                case 1:
                    this.removeTable((String)data);
                    return null;
                default:
                    return null;
            }
        }
    }

    /**
     * Drops the table only if it is tracked. A failed DROP closes the connection, which also
     * clears every entry. When no tables remain, the connection is closed as well.
     */
    private void removeTable(String name) {
        if (connection == null) {
            return;
        }
        if (tables.containsKey(name.toLowerCase())) {
            try {
                String sql = "DROP TABLE [" + name + "]";
                connection.executeUpdate(sql, null);
            } catch (Exception e) {
                this.closeConnection();
            }
            tables.remove(name.toLowerCase());
        }
        if (tables.size() <= 0) {
            this.closeConnection();
        }
    }

    /**
     * The expiry limit comes from queryCacheSize. An unexpired table is reused as is; an expired
     * one is dropped and refilled. With no QueryCacheLocation property, SQLite runs in memory.
     */
    private boolean prepareCache(QueryRequest req) throws Exception {
        TableRef table = req.query.getSelectTable();
        int timeout = req.connection.queryCacheSize;
        if (this.hasTable(table)) {
            if (!this.getTable(table.tableName).isExpiredAfter(timeout)) {
                return true;
            }
            this.removeTable(table.tableName);
        }
        String location = req.connection.getProperty("QueryCacheLocation");
        if ((location == null) || ((location.length()) <= 0)) {
            location = ":memory:";
        }
        try {
            if (connection == null) {
                connection = new SqlDatabase("org.sqlite.JDBC", "jdbc:sqlite:" + location);
                connection.open();
            }
        } catch (Exception e) {
            this.closeConnection();
            throw new Exception("Unable to establish a connection. QueryCache only works with [org.sqlite.JDBC].");
        }
        return this.fillCache(req, timeout);
    }

    /**
     * Resets everything: close errors are ignored, the connection is nulled, the sweeper is
     * stopped and all table entries are cleared.
     */
    private void closeConnection() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
        }
        connection = null;
        sweeper.stop();
        tables.clear();
    }
}
