package ZalvoVo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

public class SqlStatement {

    // A mapping from table aliases (FROM table AS alias) to tables.
    public Hashtable<String, String> tableAliases = new Hashtable<String, String>();
    public ArrayList<ColumnMapping> columns = new ArrayList<ColumnMapping>();
    public String alias = "";
    public ExpressionBase criteria = null;
    public ExpressionBase filter = null;
    public ArrayList<Join> joins = new ArrayList<Join>();
    public ArrayList<Token> parameters = new ArrayList<Token>();
    public ArrayList<OrderBy> orderings = new ArrayList<OrderBy>();
    public boolean distinct = false;
    public boolean aggregate = false;
    public boolean hasFormula = false;
    public int limit = -1;
    public int offset = -1;
    protected int paramCounter = 1;
    public List<String> comments = new ArrayList<String>();
    // the SELECT that gives the values of an INSERT, UPDATE or MERGE; none is read from the SQL yet
    protected SelectStatement subquery = null;
    String tableName;

    protected SqlStatement() {

    }

    public SelectStatement getSubquery()
    {
        return subquery;
    }

    public ArrayList<String> getColumnNames()
    {
        ArrayList<String> columnNames = new ArrayList<String>();
        for(ColumnMapping column : this.columns) {
            columnNames.add(column.name);
        }
        return columnNames;
    }

    /// <summary>
    /// Add a column to the SQL statement. This method checks to see
    /// if the column is already included in the list of columns.
    /// </summary>
    /// <param name="column">The column to be added.</param>
    public void addColumn(ColumnMapping column)
    {
        for(ColumnMapping existing : this.columns) {
            String existingName = existing.name;
            String existingAlias = existing.alias;
            // The columns already exists in the list of columns, so
            // don't add it. However, if the passed column
            // has an alias assigned, assigned that alias to this column.
            if(existingName.equalsIgnoreCase(column.name)) {
                if(column.alias != null && column.alias.length() > 0) existing.alias = column.alias;
                return;
            }

            // If the alias is already taken, do no more.
            if(existingAlias != null && existingAlias.length() > 0 && existingAlias.equalsIgnoreCase(column.alias)) {
                return;
            }
        }
        this.columns.add(column);
    }

    public ArrayList<Token> collectValues()
    {
        ArrayList<Token> values = new ArrayList<Token>();

        for(ColumnMapping column : this.columns) {
            if(column.value != null && (column.value).isParameter()) values.add(column.value);
        }

        this.addValues(values, this.criteria);

        return values;
    }

    private void addValues(ArrayList<Token> container, ExpressionBase node)
    {
        if(node == null) return;

        if(node instanceof ComparisonNode)
        {
            ComparisonNode cond = (ComparisonNode)node;
            if(cond.value != null && (cond.value).isParameter()) container.add(cond.value);
        }
        else
        {
            BinaryLogicExpression expr = (BinaryLogicExpression)node;
            this.addValues(container, expr.left);
            this.addValues(container, expr.right);
        }

    }

    public SqlStatement copy()
    {
    	SqlStatement clone = this.createEmpty();
        clone.columns =  new ArrayList<ColumnMapping>();
        for(ColumnMapping column : this.columns) {
            clone.columns.add(column.copy());
        }

        clone.alias = this.alias;
        if(this.criteria != null) clone.criteria = this.criteria.copy();

        // Put on some more copies.
        clone.joins = new ArrayList<Join>();
        for(Join join : this.joins) {
            clone.joins.add(new Join(join.table, join.condition));
        }

        for(Token param : this.parameters) {
            clone.parameters.add(param);
        }

        for(OrderBy order : this.orderings) {
        	clone.orderings.add(order);
        }
        if (tableAliases != null) {
            clone.tableAliases = new Hashtable();
            for(Enumeration<String> enumeration = tableAliases.keys(); enumeration.hasMoreElements(); ) {
                String key = enumeration.nextElement();
                clone.tableAliases.put(key, tableAliases.get(key));
            }
        }

        clone.distinct = distinct;
        clone.aggregate = aggregate;
        clone.limit = limit;
        clone.offset = offset;

        return clone;
    }

    public String toSql()
    {
        return this.toSqlFor(SqlDialect.DEFAULT);
    }

    public String toSqlFor(SqlDialect dialect)
    {
        return "";
    }
    protected SqlStatement createEmpty()
    {
        return null;
    }
    
    protected void appendColumns(StringBuilder sb, SqlDialect dialect)
    {
        boolean addComma = false;
        for(ColumnMapping map : this.columns)
        {
            // If we have printed a column already, print a comma.
            if(addComma) sb.append(", ");

            // What kind of column do we have?
            if(map.kind == ItemKind.Column)
            {
                // Print column.
                if (map.name.equals("*")) sb.append(map.name);
                else sb.append(dialect.quote(map.name));

                // Add the alias if it isn't the same as the column.
                if(map.alias != null && !map.alias.equals("") && !map.alias.equals(map.name)){
                    sb.append(" AS ").append(dialect.quote(map.alias));
                }
            }
            else if(map.kind == ItemKind.Formula)
            {
                sb.append(((FunctionCall)map).render(dialect));

                // Add the alias.
                if (map.alias != null && !map.alias.equals("")) {
                    sb.append(" AS ").append(dialect.quote(map.alias));
                }

            }
            else if(map.kind == ItemKind.Constant) {
                String literal = TokenStream.toLiteral(map.value, dialect);
                sb.append(literal).append(" AS ").append(dialect.quote(map.alias));
            }

            addComma = true;
        }
    }
    protected void appendCriteria(StringBuilder sb, SqlDialect dialect)
    {
        this.criteria.appendTo(sb, dialect);
    }
    protected void parseLeadingComments(TokenStream tokens) throws Exception
    {
    	// Keep the current token if it is a comment.
        Token current = tokens.current();
        if(current.type == TokenType.Comment)
            this.comments.add(current.text);

        // Time to parse some comments.
        while(tokens.peek().type == TokenType.Comment)
        {
            Token comment = tokens.next();
            this.comments.add(comment.text);
        }
    }

    /// <summary>
    /// Parses the column statements for a query.
    /// </summary>
    /// <param name="tokens">The TokenStream containing the parsed SQl.</param>
    /// <param name="endToken">The token marking the end (most likely "FROM")</param>
    protected void parseColumns(TokenStream tokens, String endToken) throws Exception
    {
    	Hashtable columnAliases = new Hashtable();
        ColumnMapping column;
        Token current;

        // AddColumn names.
    	tokens.next();
        while(true)
        {

            // Parse the next column.
            column = this.parseColumn(tokens);

            // Assign the column an alias.
            this.assignAlias(columnAliases, column);

            // Does the column contain a formula function?
            if(column instanceof FunctionCall) this.hasFormula = true;

            // Append the column.
            this.columns.add(column);

            // Grab the current token.
            current = tokens.current();

            // Stop if we are at the last column.
            if(current.equals(endToken) || current.isEnd())
                break;

            // There must always be a comma after each column.
            else if(!current.equals(","))
                throw tokens.error("Expected column name, ',', or '" + endToken +
                                   "', found '" + current + "' instead.");

            // Consume the comma.
            tokens.next();
        }
    }

    private void assignAlias(Hashtable syntacticAliases, ColumnMapping column)
    {
        // The alias we are going to try first. By default, this
        // will be the name of the column.
        String nextAlias = "";

        // If the column already has an alias assigned
        // to it, we will try that one first.
        if (column.alias == null || column.alias.equals(""))
        {
            nextAlias = column.name;
        }
        else
        {
            nextAlias = column.alias;
        }

        // Convert the chosen alias to a safe alias.
        nextAlias = CacheStatement.toSafeAlias(nextAlias);

        // Keep trying aliases until we find one that isn't
        // already taken.
        String currentAlias = nextAlias;
        int j = 1;
        while (this.aliasExists(syntacticAliases, currentAlias))
        {
            // We need to add a number on the end
            // of the alias.
            currentAlias = nextAlias + j;
            j++;
        }

        // Assign the column an alias.
        syntacticAliases.put(currentAlias, currentAlias);
        column.alias = currentAlias;
    }
    private boolean aliasExists(Hashtable syntacticAliases, String alias)
    {
        boolean exists = false;

        Enumeration enumeration = syntacticAliases.keys();
        while (enumeration.hasMoreElements())
        {
            if (sameText(StringUtil.asString(enumeration.nextElement()), alias))
            {
                exists = true;
                break;
            }
        }

        return exists;
    }

    protected ColumnMapping parseColumn(TokenStream tokens) throws Exception
    {
    	ColumnMapping[] mapping = new ColumnMapping[] { null };
        this.parseColumnExpr(tokens, true, this.tableName, mapping);
        ColumnMapping column = mapping[0];
        column.table = this.tableName;
        
        // See if this column has an alias assigned.
        if(tokens.next().equals("as"))
        {
            column.alias = tokens.next().text;
            tokens.next();
        }

        return column;
    }
    




    protected Token parseColumnExpr(TokenStream tokens, boolean useCurrent, String rootTable, ColumnMapping[]holder) throws Exception
    {
        holder[0] = new ColumnMapping("");
        // Get and advance to the current token.
        Token current = (useCurrent ? tokens.current() : tokens.next());

        // Skip a leading comment.
        if(current.type == TokenType.Comment)
        {
            this.comments.add(current.text);
            current = tokens.next();
        }

        // Check for errors.
        if(current.isEnd())
            throw tokens.error("Unexpected end of statement found while parsing column name.");

        // Peek ahead; if the next token is a period, then
        // the current token is a table name. Otherwise
        // we are parsing a column name.
        Token peek = tokens.peek();
        if(peek.equals("."))
        {
            // Consume the passed table name.
        	tokens.next();

            // Get and advance to the current token (the column name).
            current = tokens.next();

            // Check for errors.
            if(current.isEnd())
                throw tokens.error("Unexpected end of statement found; expected column name after table name.");
        }

        // Is the current token a function call?
        else if(peek.equals("("))
        {
            // We have a function call. Hooray!
            FunctionCall function = new FunctionCall("");
            function.name = tokens.current().text;
            boolean priorExprMode = function.name.toLowerCase().equals("expr") ? (tokens.exprMode = true) : (tokens.exprMode = false);

            // Parse the parameters.
            // Get the current token.
            Token currentParam;
            boolean pendingComma = false;

            // Consume the open paren.
            tokens.next();
            current = tokens.next();
            currentParam = current;
            while (true)
            {
                if (currentParam.equals(")"))
                    break;

                else if (currentParam.isEnd())
                {
                    if (pendingComma) throw tokens.error("Unexpected end of statement found; expected parameter.");
                    else throw tokens.error("Unexpected end of statement found; expected end parenthesis.");
                }

                // Make sure that no one has forgotten to close the
                // parens around a function.
                else if (currentParam.isKeyword("FROM"))
                    throw tokens.error("Expected end parenthesis. Found '" + currentParam.text + "'.");

                if (currentParam.type == TokenType.Identifier && !currentParam.isParameter())
                {
                    current = this.parseColumnExpr(tokens, true, rootTable, holder);
                    function.args.add(holder[0]);
                    pendingComma = false;
                    if (function.name.toUpperCase().equals("CAST"))
                    {
                        tokens.expect("AS");
                        currentParam = tokens.next();
                        if (currentParam.type != TokenType.Identifier) throw tokens.error("Syntax error near [" + currentParam + "]. Expected datatype.");
                        Token datatype = currentParam;
                        Token len = new Token("-1", TokenType.Number);
                        Token scale = new Token("-1", TokenType.Number);
                        if (tokens.peek().equals("("))
                        {
                            tokens.next();
                            currentParam = tokens.next();
                            if (currentParam.type != TokenType.Number) throw tokens.error("Syntax error near [" + currentParam + "]. Expected length.");
                            len = currentParam;
                            if (tokens.peek().equals(","))
                            {
                                tokens.next();
                                currentParam = tokens.next();
                                scale = currentParam;
                                if (scale.type != TokenType.Number) throw tokens.error("Syntax error near [" + scale + "]. Expected scale.");
                            }
                            tokens.expect(")");
                        }
                        function.args.add(datatype);
                        function.args.add(len);
                        function.args.add(scale);
                    }
                }
                else if (currentParam.isSymbol(","))
                {
                    if (function.args.size() == 0 || pendingComma)
                        throw tokens.error("Unexpected delimiter '" + currentParam.text + "' found.");

                    pendingComma = true;
                }
                else
                {
                    if (!priorExprMode && function.args.size() > 0 && !pendingComma)
                        throw tokens.error("Expected ',', found '" + currentParam.text + "'.");

                    function.args.add(currentParam);
                    pendingComma = (currentParam.type == TokenType.Operator);
                }
                // Restore this function's expression mode, then move forward.
                tokens.exprMode = priorExprMode;
                currentParam = tokens.next();
            }
            holder[0] = function;
            tokens.exprMode = false;
        }

        ColumnMapping column = holder[0];
        // Now is the time to see what column we found.
        if (column instanceof FunctionCall)
        {
            // Grab the alias of the formula function.
            if (column.alias == null || column.alias.length() <= 0) column.alias = FunctionCall.defaultAlias(((FunctionCall)column));
        }
        else if (current.type != TokenType.Identifier)
        {
            // This is a constant column. Find a name
            // for it.
            column.name = column.alias = "Column" + this.columns.size();
            column.value = current;
            column.kind = ItemKind.Constant;
        }
        else column.name = current.text;
        return current;
    }

    /// <summary>
    /// This method parses a WHERE clause from an SQL
    /// statement.
    /// </summary>
    /// <param name="tokens">The TokenStream we are parsing.</param>
    /// <param name="required">True if this clause is required for the statement to be valid.</param>
    public void parseWhere(TokenStream tokens, boolean required) throws Exception
    {
        // The next token in the stream could be the WHERE.
        // Otherwise, the next token should be either
        // an order by or a join.
        Token peek = tokens.next();

        // If there are no more tokens, then there is
        // no criteria. We need to check this because
        // parsing is different in this case.
        if(peek.isEnd()) {
            this.criteria = null;
            return;
        }

        // Is there a WHERE clause?
        else if (peek.equals("WHERE"))
        {
            this.criteria = this.parseCriteria(tokens);
            tokens.next();
        }

        // If this is a required WHERE clause, then
        // we have found an error.
        else if(required) {
            throw tokens.error("Expected WHERE but found: " + tokens.current());

        }
    }

    protected ExpressionBase parseCriteria(TokenStream tokens) throws Exception
    {
        // Check to make sure that there are more tokens.
        if(tokens.peek().isEnd())
            throw tokens.error("Unexpected end of statement found; expected criteria after 'WHERE'.");

        // We are going to use the shunting yard algorithm.
        Stack<ExpressionBase> outputStack = new Stack<ExpressionBase>();
        Stack<LogicOperator> operatorStack = new Stack<LogicOperator>();

        // True right after a condition was parsed; a second
        // condition in a row ends the criteria.
        boolean hasPendingOperand = false;

        // Keep track of the number of open parenthesis.
        int parenCount = 0;


        LogicOperator op;
        Token peek = null;
        while (true)
        {
            // Get the next token.
            peek = tokens.peek();

            // Is it the end token?
            if(peek.isEnd()) break;

            // Determine which operator we have.
            op = this.toOperator(peek.text);

            // Are we parsing an operator or an operand?
            if(op == LogicOperator.Unknown)
            {
                // We are parsing an operand!
                if(hasPendingOperand)
                {
                    // We hit two conditions back to back.
                    // Break out of here and let the outside
                    // query figure out how to handle this.
                    break;
                }

                // Put this condition on the operand stack.
                ExpressionBase condition = this.parseCondition(tokens);
                outputStack.push(condition);

                // The operand has been used.
                hasPendingOperand = true;
            }
            else
            {

                // We are parsing an operator.
                hasPendingOperand = false;

                // We no longer need the token we peeked at.
                tokens.next();

                // Handle the logical operator.

                // We allow parenthesis to be around any combination
                // logical expressions, so that queries like
                // "WHERE (EXISTS(foo) AND bar = 3)" can be parsed
                if(op == LogicOperator.OpenParens)
                {
                    parenCount++;
                    operatorStack.push(op);
                }

                // Negate the next condition.
                else if(op == LogicOperator.Not)
                {
                    // We will negate the next condition, so
                    // don't put on anything.
                    operatorStack.push(op);
                }

                // Defer until closing parens are found.
                else if(op == LogicOperator.CloseParens)
                {
                    parenCount--;

                    boolean parensFound = false;

                    // While there is still stuff on the stack,
                    // pop things off until we find the ")".
                    while(operatorStack.size() > 0)
                    {
                        // Get the last operator.
                        LogicOperator lastOperator = operatorStack.pop();

                        // We are finished if this is the
                        // "(" we have been looking for.
                        if(lastOperator == LogicOperator.OpenParens)
                        {
                            parensFound = true;
                            break;
                        }

                        // Apply the operator.
                        this.applyOperator(outputStack, lastOperator);
                    }

                    // If there was no "(", the something went wrong.
                    if(!parensFound)
                    {
                        if(tokens.parenDepth > 0)
                        {
                            // Pull off the close parens. This query will
                            // be deferred to the query that has the open
                            // parens.
                            tokens.unread();
                            break;
                        }
                        else throw tokens.error("Found ')' with no matching '('.");
                    }

                    // If all parens are closed, then finish the
                    // criteria as well.
                    if(parenCount == 0)
                    {
                        if(operatorStack.size() > 0 && operatorStack.peek() == LogicOperator.Not)
                        {
                            // Negate the prior condition.
                            operatorStack.pop();
                            this.negate(outputStack.peek());
                        }

                        peek = tokens.peek();

                        // If the token is a valid operator or binary
                        // operator, ignore the criteria termination.
                        if(!peek.equals("AND") && !peek.equals("OR") && peek.type != TokenType.Operator)
                        {
                            break;
                        }
                    }
                }

                // Handle a logical connector.
                else
                {
                    while(operatorStack.size() > 0)
                    {
                        LogicOperator prior = operatorStack.peek();
                        if(op.ordinal() <= prior.ordinal()) break;
                        operatorStack.pop();
                        this.applyOperator(outputStack, prior);
                    }

                    operatorStack.push(op);
                }
            }
        }

        // Once we run out of tokens, we can complete
        // the criteria.

        // Apply what ever operators we have on the operand stack.
        while(operatorStack.size() > 0)
        {
            // Take the next operator to add.
            op = operatorStack.pop();

            // Check for parens.
            if(op == LogicOperator.CloseParens || op == LogicOperator.OpenParens)
                throw tokens.error("Found '(' with no matching ')'.");

            // Apply the last operation.
            this.applyOperator(outputStack, op);
        }

        // Whatever remains on the operand stack
        // is the resultant criteria.
        return outputStack.pop();
    }

    protected void negate(ExpressionBase operand) throws Exception
    {
        if(operand instanceof BinaryLogicExpression)
        {
            BinaryLogicExpression expr = (BinaryLogicExpression)operand;
            switch(expr.op)
            {
                case And:
                    expr.op = LogicOperator.Or;
                    this.negate(expr.left);
                    this.negate(expr.right);
                    break;
                
                case Or:
                    expr.op = LogicOperator.And;
                    this.negate(expr.left);
                    this.negate(expr.right);
                    break;
                    
            }
        }
        else
        {
            // We do not need to recurse since
            // this is a Condition.
            ComparisonNode cond = (ComparisonNode)operand;

            // Perform the negation.
            if(cond.operator.equals("="))
                cond.operator = "!=";
            else if(cond.operator.equals("!="))
                cond.operator = "=";
            else if(cond.operator.equals("<"))
                cond.operator = ">=";
            else if(cond.operator.equals(">"))
                cond.operator = "<=";
            else if(cond.operator.equals(">="))
                cond.operator = "<";
            else if(cond.operator.equals("<="))
                cond.operator = ">";
            else if(cond.operator.equals("IS"))
                cond.operator = "IS NOT";
            else if(cond.operator.equals("IS NOT"))
                cond.operator = "IS";
            else throw new Exception("Unable to negate the operator " +
                                             cond.operator);
        }
    }

    protected void applyOperator(Stack<ExpressionBase> conditions, LogicOperator op) throws Exception
    {
        if(op == LogicOperator.Not)
        {
            // Negate the last condition in place.
            this.negate(conditions.peek());
        }

        else
        {
            // Get the last two conditions off the operand stack.
            ExpressionBase right = conditions.pop();
            ExpressionBase left = conditions.pop();

            // Add a condition to the operand stack combining
            // these two conditions.
            conditions.push(new BinaryLogicExpression(op, left, right));
        }
    }

    protected LogicOperator toOperator(String s)
    {
        if(s.equalsIgnoreCase("and"))
            return LogicOperator.And;

        else if(s.equalsIgnoreCase("not"))
            return LogicOperator.Not;

        else if(s.equalsIgnoreCase("or"))
            return LogicOperator.Or;

        else if(s.equals("("))
            return LogicOperator.OpenParens;

        else if(s.equals(")"))
            return LogicOperator.CloseParens;

        else return LogicOperator.Unknown;
    }

    protected ExpressionBase parseCondition(TokenStream tokens)
            throws Exception
    {
        
        ColumnMapping[] mapping = new ColumnMapping[] { null };
        Token name = this.parseColumnExpr(tokens, false, this.tableName, mapping);
        Token operator = tokens.peek();
        boolean single = mapping[0] instanceof FunctionCall;
        if (!(operator.equals("AND") || operator.equals("OR")) || !single)
        {
            // Consume the operator.
            tokens.next();
            if (sameText("IS", operator.text) && sameText("NOT", tokens.peek().text))
            {
                tokens.next();
                operator = new Token("IS NOT", TokenType.Operator);
            }
            if (sameText("NOT", operator.text))
            {
                Token postNot = tokens.peek();
                if (sameText("LIKE", postNot.text))
                {
                    tokens.next();
                    operator = new Token("NOT LIKE", TokenType.Operator);
                }
                else if (sameText("IN", postNot.text))
                {
                    tokens.next();
                    operator = new Token("NOT IN", TokenType.Operator);
                }
            }
            Token value = tokens.next();
            if (sameText("IN", operator.text) || sameText("NOT IN", operator.text))
            {
                if (!value.equals("("))
                    throw new Exception("The [" + operator.text + "] must be followed by a list of items enclosed in a parenthesis.");
                Token currentInner = tokens.next();
                
                // This could be either a list or a subquery.
                // A subquery is kept as an unquoted string.
                StringBuilder inValue = null;
                ParameterList inList = null;
                if(currentInner.equals("SELECT")) {
                    inValue = new StringBuilder();
                } else {
                    inList = new ParameterList();
                }
                
                // a subquery's own parentheses are kept in it
                int depth = 0;
                while(!currentInner.isEnd() && (!currentInner.equals(")") || depth > 0))
                {
                    if (inList != null)
                    {
                        if (currentInner.equals(Token.PLACEHOLDER))
                            inList.add(new Token("@" + this.paramCounter++, TokenType.Identifier));
                        else if (!currentInner.equals(",")) inList.add(currentInner);
                    }
                    else
                    {
                        if(currentInner.equals("(")) depth++;
                        else if(currentInner.equals(")")) depth--;
                        // Turn quoted strings back.
                        if(inValue.length() > 0)
                            inValue.append(" ");
                        if(currentInner.quoted)
                            inValue.append("'").append(currentInner.text).append("'");
                        else
                            inValue.append(currentInner.text);
                    }
                    
                    currentInner = tokens.next();
                }
                
                if (inList != null){
                    value = inList;
                    value.text = inList.toString();
                }
                else {
                	value = new Token("(" + inValue.toString() + ")", TokenType.UnquotedStr);
                }
            }
            if ((name.isEnd() || operator.isEnd() || value.isEnd())
                                    && !single)
                throw tokens.error("Unexpected end of statement found while parsing criteria.");

            
            // If the value is a placeholder, turn it into a parameter.
            if (value.equals(Token.PLACEHOLDER))
                value = new Token("@" + this.paramCounter++, TokenType.Identifier);
            return single ? new ComparisonNode(
                    (FunctionCall)mapping[0], operator.text, value) :
                    new ComparisonNode(name, operator.text, value);
        }
        else
        {
            return new ComparisonNode(
                    (FunctionCall)mapping[0], "", new Token("", TokenType.UnquotedStr));
        }
    }
    
    private static boolean sameText(String left, String right)
    {
        return left.equalsIgnoreCase(right);
    }

}
