/*
 * Parses the body of a CREATE TABLE statement from a token stream into a table name, an IF NOT
 * EXISTS flag and an ordered list of column definitions, and renders it back as SQL for a given
 * dialect. The parsing constructor runs three steps in order: the TABLE keyword, then the optional
 * IF NOT EXISTS and the name, then the parenthesised column list. Each element parser stops at the
 * token that follows its element and returns it unconsumed, so parseColumns alone decides between
 * a comma and the closing parenthesis. Primary keys, whether written inline or as a separate
 * clause, are kept as flags on the columns and emitted as one trailing PRIMARY KEY clause.
 */
package ZalvoVo;

import java.util.ArrayList;
import java.util.List;

public class CreateTableStatement extends SelectQuery {

    /**
     * Kept in declaration order, which is also the order toSqlFor writes the columns in.
     */
    public List<ColumnDefinition> columnDefinitions = new ArrayList<ColumnDefinition>();
    public boolean ifNotExists = false;

    public CreateTableStatement() {
        super();
    }

    /**
     * The stream must be positioned at TABLE, and anything left after the closing parenthesis of
     * the column list makes parseColumns throw, so the column list must be the rest of the
     * statement.
     */
    public CreateTableStatement(TokenStream tokens) throws Exception {
        tokens.expectKeyword("TABLE");
        parseTableName(tokens);
        parseColumns(tokens);
    }

    /**
     * The table name is stored in the inherited alias field. After IF, both NOT and EXISTS are
     * required, so IF EXISTS fails on the expectKeyword call for NOT.
     */
    private void parseTableName(TokenStream tokens) throws Exception {
        Token token = tokens.next();
        if (token.equals("IF")) {
            tokens.expectKeyword("NOT");
            tokens.expectKeyword("EXISTS");
            this.ifNotExists = true;
            token = tokens.next();
        }
        if (token.isEnd()) {
            throw tokens.error("Expected table name but statement ended prematurely.");
        }
        alias = token.text;
    }

    /**
     * On the closing parenthesis it consumes it and then requires the end token, so trailing text
     * after the list raises a syntax error. It also rejects a list that produced no column
     * definitions.
     */
    private void parseColumns(TokenStream tokens) throws Exception {
        tokens.expect("(");
        while (true) {
            Token token = tokens.peek();
            if (token.equals("PRIMARY")) {
                token = parsePrimaryKey(tokens);
            } else if (token.equals("CONSTRAINT")) {
                throw tokens.error("Constraint is not supported yet. Only \"PRIMARY KEY\" can be used.");
            } else {
                token = parseColumnDefinition(tokens);
            }

            if (token.equals(")")) {
                tokens.next();
                token = tokens.next();
                if (!token.isEnd()) {
                    throw tokens.error("Syntax error near \"" + token.text + "\".");
                }
                if (columnDefinitions.size() <= 0) {
                    throw tokens.error("Expecting column definition but statement ended prematurely.");
                }
                break;
            }

            if (!token.equals(",")) {
                throw tokens.error("Syntax error near \"" + token.text + "\".");
            }

            tokens.next();
        }
    }

    /**
     * Sets primaryKey on an existing column whose name matches case-insensitively, so a PRIMARY
     * KEY clause can only name columns defined earlier in the list; for example (ID) marks a
     * column declared as id. Naming a column twice just sets the flag again. Returns the token
     * after the closing parenthesis without consuming it.
     */
    private Token parsePrimaryKey(TokenStream tokens) throws Exception {
        // PRIMARY
        tokens.next();
        tokens.expect("KEY");
        tokens.expect("(");
        Token token = null;

        while (true) {
            token = tokens.next();
            if (token.isEnd()) {
                throw tokens.error("Expecting primary key but statement ended prematurely.");
            }
            boolean found = false;
            for (ColumnDefinition column : columnDefinitions) {
                if (column.name.toLowerCase().equals(token.text.toLowerCase())) {
                    column.primaryKey = true;
                    found = true;
                    break;
                }
            }

            if (!found) {
                throw tokens.error("Unable to find the column definition [" + token.text + "].");
            }

            token = tokens.peek();
            if (token.equals(",")) {
                tokens.next();
            } else if (token.equals(")")) {
                tokens.next();
                return tokens.peek();
            } else {
                throw tokens.error("Syntax error near " + token.text + ".");
            }
        }
    }

    /**
     * Reads a name and a data type, then an optional size, then any number of NOT NULL, PRIMARY
     * KEY, AUTO_INCREMENT and DEFAULT modifiers in any order. The definition is added to
     * columnDefinitions only when a non-modifier token is reached, and that token is returned
     * unconsumed; if a modifier throws, the column is not added.
     */
    private Token parseColumnDefinition(TokenStream tokens) throws Exception {
        ColumnDefinition definition = new ColumnDefinition();

        Token colName = tokens.next();
        Token colType = tokens.next();
        if (colName.isEnd()) {
            throw tokens.error("Expecting column name but statement ended prematurely.");
        }
        if (colType.isEnd()) {
            throw tokens.error("Expecting data type but statement ended prematurely.");
        }
        definition.name = colName.text;
        definition.dataType = colType.text;

        Token token = tokens.peek();
        if (token.equals("(")) {
            tokens.next();
            token = tokens.next();
            if (token.isEnd()) {
                throw tokens.error("Expecting column size but statement ended prematurely.");
            }
            definition.size = token.text;
            // A second size part is joined with a comma, so DECIMAL(10,2) stores size "10,2"; a
            // third part fails on the expected closing parenthesis.
            if (tokens.peek().equals(",")) {
                tokens.next();
                definition.size += "," + tokens.next().text;
            }
            tokens.expect(")");
        }

        while (true) {
            token = tokens.peek();
            if (token.equals("NOT")) {
                tokens.next();
                tokens.expect("NULL");
                definition.nullable = false;
            } else if (token.equals("PRIMARY")) {
                tokens.next();
                tokens.expect("KEY");
                definition.primaryKey = true;
            } else if (token.equals("AUTO_INCREMENT")) {
                tokens.next();
                definition.autoIncrement = true;
            } else if (token.equals("DEFAULT")) {
                // the default value is taken as a single token
                tokens.next();
                definition.defaultValue = tokens.next().toSql(SqlDialect.DEFAULT);
            } else {
                this.columnDefinitions.add(definition);
                break;
            }
        }

        return token;
    }

    /**
     * Writes each identifier through dialect.quoteIdentifier; an empty size or default writes
     * nothing, and nullable columns get no NULL keyword. Example: columns id INT PRIMARY KEY and
     * name VARCHAR(20) NOT NULL give CREATE TABLE q(t)(q(id) INT,q(name) VARCHAR(20) NOT
     * NULL,PRIMARY KEY(q(id))), where q stands for the dialect's quoting.
     */
    @Override
    public String toSqlFor(SqlDialect dialect) {
        StringBuilder sql = new StringBuilder();

        sql.append("CREATE TABLE ");

        if (this.ifNotExists) {
            sql.append("IF NOT EXISTS ");
        }

        sql.append(dialect.quoteIdentifier(this.alias)).append("(");
        List<ColumnDefinition> primaryKeys = new ArrayList<ColumnDefinition>();

        for (int i = 0; i < this.columnDefinitions.size(); ++i) {
            ColumnDefinition column = this.columnDefinitions.get(i);
            if (i > 0) {
                sql.append(",");
            }
            sql.append(dialect.quoteIdentifier(column.name)).append(" ");
            sql.append(column.dataType);
            if (column.size.length() > 0) {
                sql.append("(").append(column.size).append(")");
            }
            if (!column.nullable) {
                sql.append(" NOT NULL");
            }
            if (column.autoIncrement) {
                sql.append(" AUTO_INCREMENT");
            }
            if (column.defaultValue.length() > 0) {
                sql.append(" DEFAULT ").append(column.defaultValue);
            }
            if (column.primaryKey) {
                primaryKeys.add(column);
            }
        }

        // Inline and clause primary keys merge into one composite key in column order, not in the
        // order a PRIMARY KEY clause listed them.
        if (primaryKeys.size() > 0) {
            sql.append(",");
            sql.append("PRIMARY KEY(");
            for (int i = 0; i < primaryKeys.size(); ++i) {
                ColumnDefinition column = primaryKeys.get(i);
                if (i > 0) {
                    sql.append(",");
                }
                sql.append(dialect.quoteIdentifier(column.name));
            }
            sql.append(")");
        }
        sql.append(")");
        return sql.toString();
    }
}
