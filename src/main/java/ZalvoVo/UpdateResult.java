package ZalvoVo;

/**
 * The result of an INSERT, UPDATE or DELETE: values row by row under the columns given.
 */
public class UpdateResult extends MetadataResultSet {
	public UpdateResult(String[] records, Column[] columns, ConnectionCore connection) {
		super(records, columns, connection::logMessage);
	}
}
