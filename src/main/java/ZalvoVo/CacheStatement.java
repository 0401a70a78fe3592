package ZalvoVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed SQL statement: parse() reads the statement and keeps the statement object
 * in sql; the getters return it by its kind (null when it is of another kind).
 */
public class CacheStatement
{
	public SqlStatement sql;
	// CACHE [WITH TRUNCATE] SELECT: the rows are kept in the cache database (its table emptied first)
	public boolean cache = false;
	public boolean truncate = false;

	public static CacheStatement parse(String text) throws Exception
	{
		TokenStream tokens = new TokenStream(text);
		List<String> comments = new ArrayList<String>();
		Token keyword = tokens.next();
		while (keyword.type == TokenType.Comment)
		{
			comments.add(keyword.text);
			keyword = tokens.next();
		}
		CacheStatement stmt = new CacheStatement();
		if (keyword.isKeyword("CACHE"))
		{
			stmt.cache = true;
			keyword = tokens.next();
			if (keyword.isKeyword("WITH"))
			{
				tokens.expectKeyword("TRUNCATE");
				stmt.truncate = true;
				keyword = tokens.next();
			}
			if (!keyword.isKeyword("SELECT")) throw tokens.error("Expected SELECT but found '" + keyword.text + "'.");
		}
		if (keyword.isKeyword("SELECT"))
			stmt.sql = new SelectStatement(tokens);
		else if (keyword.isKeyword("INSERT"))
			stmt.sql = new InsertStatement(tokens);
		else if (keyword.isKeyword("MERGE"))
			stmt.sql = new MergeStatement(tokens);
		else if (keyword.isKeyword("UPDATE"))
			stmt.sql = new UpdateStatement(tokens);
		else if (keyword.isKeyword("DELETE") || keyword.isKeyword("GETDELETED"))
			stmt.sql = new DeleteStatement(tokens);
		else if (keyword.isKeyword("EXEC") || keyword.isKeyword("EXECUTE"))
			stmt.sql = new StoredProcedureStatement(tokens);
		else if (keyword.isKeyword("CREATE"))
			stmt.sql = new CreateTableStatement(tokens);
		else if (keyword.isKeyword("DROP"))
			stmt.sql = new DropTableStatement(tokens);
		else throw tokens.error("Unknown statement '" + keyword.text + "'.");
		stmt.sql.comments.addAll(0, comments);
		stmt.sql.parameters.addAll(stmt.sql.collectValues());
		return stmt;
	}

	// The alias with the characters that would break a quoted name replaced.
	public static String toSafeAlias(String alias)
	{
		return alias.replaceAll("[\\[\\]\"'.]", "_");
	}

	public SqlStatement getParsedQuery()
	{
		return sql;
	}

	public String getSql()
	{
		return sql.toSql();
	}

	/** The table and criteria of a SELECT; null for another statement. */
	public TableRef getSelectTable()
	{
		return getSelect() == null ? null : new TableRef(sql.alias, sql.criteria);
	}

	/** The statement as its table and WHERE criteria. */
	public SqlStatement getFrom()
	{
		return sql;
	}

	/** The table, or the procedure of an EXEC, the statement names. */
	public String getTargetName()
	{
		return sql.alias;
	}

	public SelectStatement getSelect()
	{
		return sql instanceof SelectStatement ? (SelectStatement)sql : null;
	}

	/** An INSERT or a MERGE: the statements that insert values. */
	public InsertStatement getInsertValues()
	{
		return sql instanceof InsertStatement ? (InsertStatement)sql : null;
	}

	public StoredProcedureStatement getStoredProcedure()
	{
		return sql instanceof StoredProcedureStatement ? (StoredProcedureStatement)sql : null;
	}

	public InsertStatement getInsert()
	{
		return sql instanceof InsertStatement && !(sql instanceof MergeStatement) ? (InsertStatement)sql : null;
	}

	public MergeStatement getMerge()
	{
		return sql instanceof MergeStatement ? (MergeStatement)sql : null;
	}

	public UpdateStatement getUpdate()
	{
		return sql instanceof UpdateStatement ? (UpdateStatement)sql : null;
	}

	public DeleteStatement getDelete()
	{
		return sql instanceof DeleteStatement && ((DeleteStatement)sql).command.equals("DELETE") ? (DeleteStatement)sql : null;
	}

	public DeleteStatement getGetDeleted()
	{
		return sql instanceof DeleteStatement && ((DeleteStatement)sql).command.equals("GETDELETED") ? (DeleteStatement)sql : null;
	}

	public CreateTableStatement getCreateTable()
	{
		return sql instanceof CreateTableStatement ? (CreateTableStatement)sql : null;
	}

	public DropTableStatement getDropTable()
	{
		return sql instanceof DropTableStatement ? (DropTableStatement)sql : null;
	}
}
