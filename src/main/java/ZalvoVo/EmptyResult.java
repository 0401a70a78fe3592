package ZalvoVo;

/**
 * The result of a statement that gives no rows (CREATE TABLE, DROP TABLE).
 */
public class EmptyResult extends MetadataResultSet {
	public EmptyResult() {
		super(new String[0], new Column[0], null);
	}
}
