package ZalvoVo;

import java.util.Arrays;
import java.util.List;

/**
 * The columns of sys_procedureparameters.
 */
public class ParameterColumns {
	public static final List<Column> parameterSchema = Arrays.asList(new Column("ProcedureName", "string"),
			new Column("ParameterName", "string"), new Column("DataType", "string"), new Column("Direction", "string"),
			new Column("Ordinal", "int"), new Column("Scale", "int"), new Column("Description", "string"));
}
