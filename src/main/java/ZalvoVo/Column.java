package ZalvoVo;

import java.sql.Types;

/**
 * A column of a result set: its name, its type (the script's data type and its java.sql.Types code), size and scale;
 * computed when a function gives its value.
 */
public class Column {
	public String name;
	public String dataType;
	public int type;
	public int size;
	public int scale;
	public boolean computed = false;

	public Column(String name, String dataType, int size, int scale) {
		this.name = name;
		this.dataType = dataType;
		this.type = toSqlType(dataType);
		this.size = size;
		this.scale = scale;
	}

	public Column(String name, String dataType) {
		this(name, dataType, "string".equalsIgnoreCase(dataType) ? 2000 : 20, 0);
	}

	/** The java.sql.Types code of a script data type (xs: prefix allowed); string for any other. */
	public static int toSqlType(String dataType) {
		String t = (dataType == null) ? "" : dataType.toLowerCase();
		if (t.startsWith("xs:")) t = t.substring(3);
		if (t.equals("int") || t.equals("integer") || t.equals("int32")) return Types.INTEGER;
		if (t.equals("long") || t.equals("int64") || t.equals("bigint")) return Types.BIGINT;
		if (t.equals("short") || t.equals("smallint")) return Types.SMALLINT;
		if (t.equals("byte") || t.equals("tinyint")) return Types.TINYINT;
		if (t.equals("decimal") || t.equals("numeric")) return Types.DECIMAL;
		if (t.equals("double")) return Types.DOUBLE;
		if (t.equals("float") || t.equals("real")) return Types.REAL;
		if (t.equals("bool") || t.equals("boolean")) return Types.BOOLEAN;
		if (t.equals("datetime") || t.equals("timestamp")) return Types.TIMESTAMP;
		if (t.equals("date")) return Types.DATE;
		if (t.equals("time")) return Types.TIME;
		return Types.VARCHAR;
	}
}
