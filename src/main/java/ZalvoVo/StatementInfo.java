package ZalvoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a statement runs with: its type (1 a query, 4 a procedure call), the QueryExecutor that runs it and the
 * values of its parameters.
 */
public class StatementInfo {
	public int statementType = 1;
	public QueryExecutor request = new QueryExecutor();
	public List<ParameterValue> parameterValues = new ArrayList<ParameterValue>();
}
