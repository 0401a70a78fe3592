package ZalvoVo;

/**
 * The kinds of schema object: table, view, stored procedure.
 */
public enum ItemType {
	ST_TABLE, ST_VIEW, ST_STORED_PROCEDURE
}
