package ZalvoVo;

/**
 * The columns of a query's result, with the statement they were read for.
 */
public class StatementMetaData extends NetSuiteMetaData {
	public SqlStatement sqlStatement;

	public StatementMetaData(Column[] columns, SqlStatement sqlStatement) {
		super(columns);
		this.sqlStatement = sqlStatement;
	}
}
