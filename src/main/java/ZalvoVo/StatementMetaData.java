package ZalvoVo;

/**
 * The columns of a query's result, with the statement they were read for.
 */
public class StatementMetaData extends NetSuiteMetaData {
	public SqlStatement2 sqlStatement;

	public StatementMetaData(Column[] columns, SqlStatement2 sqlStatement) {
		super(columns);
		this.sqlStatement = sqlStatement;
	}
}
