package ZalvoVo;

/**
 * The database kinds the cache database (CacheDbType) may be.
 */
public enum CacheDbType {
	MySQL, SQLServer, Derby, Oracle, PostgreSQL, Generic
}
