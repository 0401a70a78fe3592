package ZalvoVo;

import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Wrapper;

/**
 * The driver's JDBC objects wrap nothing: each unwraps to itself only.
 */
public interface JdbcWrapper extends Wrapper {

	default <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) return iface.cast(this);
		throw new SQLFeatureNotSupportedException();
	}

	default boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
