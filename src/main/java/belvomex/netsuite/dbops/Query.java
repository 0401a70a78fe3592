package belvomex.netsuite.dbops;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

public class Query extends Core {

	// a quoted text, a [name] or an @parameter of a query
	private static final Pattern PARAMETER = Pattern.compile("'(?:[^']|'')*'|\"[^\"]*\"|\\[[^\\]]*\\]|@(\\w+)");

	public String info() {
		return "<rsb:info desc='Runs a query on a database through JDBC; a SELECT gives one item per row.'>" +
				inputDefinitions +
				"<input name='query' desc='The SQL statement; @name stands for the value of the parameter name.' required='true'/>" +
				"<input name='paramname#' desc='The names of the parameters.'/>" +
				"<input name='paramvalue#' desc='The values of the parameters.'/>" +
				"<output name='*' desc='The columns of a row.'/>" +
				"</rsb:info>";
	}

	protected void run(RSBContext ctx, Connection conn) throws SQLException, RSBException {
		Vector<String> values = new Vector<String>();
		PreparedStatement statement = conn.prepareStatement(bind(ctx, ctx.getInput("query"), values));
		try {
			for (int i = 0; i < values.size(); i++)
				statement.setString(i + 1, values.get(i));
			if (statement.execute())
				pushRows(ctx, statement.getResultSet());
		} finally {
			statement.close();
		}
	}

	/** The query with each @name of a parameter turned into ?, its value added to values. */
	private static String bind(RSBContext ctx, String query, Vector<String> values) throws RSBException {
		Matcher m = PARAMETER.matcher(query);
		StringBuffer sql = new StringBuffer();
		while (m.find()) {
			for (int i = 0; m.group(1) != null && i < ctx.getInputCount("paramname"); i++) {
				if (m.group(1).equalsIgnoreCase(ctx.getInput("paramname", i))) {
					values.add(ctx.getInput("paramvalue", i));
					m.appendReplacement(sql, "?");
					break;
				}
			}
		}
		return m.appendTail(sql).toString();
	}
}
