package ZalvoVo;

import java.sql.SQLException;

/**
 * The driver's errors by code.
 */
public class ErrorFactory {

	public static SQLException create(int code) {
		switch (code) {
			case 201:
				return create(code, "The connection is not open.");
			case 240:
				return create(code, "The statement has no connection.");
			case 405:
				return create(code, "The WHERE clause must compare every key column of the table, or set AllowUpdateWithoutKey.");
			default:
				return create(code, "Error " + code + ".");
		}
	}

	public static SQLException create(int code, String message) {
		return new SQLException(message, "HY000", code);
	}
}
