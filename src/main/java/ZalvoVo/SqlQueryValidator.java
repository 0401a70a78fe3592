/*
 * Checks a parsed query's filter tree against column types before the query runs. Logic nodes are
 * walked on both sides. Each comparison is matched by name to a column's SystemDataType and its
 * operator is checked against the operators allowed for that type. String columns accept only =
 * and LIKE. Numeric, date and time types accept only =, <, >, <=, >= and !=. Other types are not
 * restricted, and node kinds other than these two are ignored.
 */
package ZalvoVo;

import java.util.List;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * Subclasses supply the attribute list and lookup; the query check is shared.
 */
public abstract class SqlQueryValidator {
    public abstract List<String> listAttrs();

    public abstract String getAttr(String attr, QueryContext context) throws RSBException;

    public void verifySqlQuery(ExpressionBase node, QueryContext context) throws RSBException {
        if (node == null) {
            return;
        }
        if (node instanceof BinaryLogicExpression) {
            BinaryLogicExpression expression = (BinaryLogicExpression) node;
            this.verifySqlQuery(expression.left, context);
            this.verifySqlQuery(expression.right, context);
        } else if (node instanceof ComparisonNode) {
            // Override columns take precedence; with neither list set, no check is made.
            List<RSBItem> columns = context.overrideColumns;
            if (columns == null) {
                columns = context.columns;
            }
            if (columns == null) {
                return;
            }
            ComparisonNode comparison = (ComparisonNode) node;
            String colName = comparison.column.text;
            String op = comparison.operator;
            // A column that is not found keeps the string rules. For example, Foo > 1 on an
            // unlisted Foo is rejected, while Age > 3 on an int column passes.
            String dataType = "string";
            // Entries without a ColumnName are skipped; the first name match wins and its type is
            // lowercased.
            for (RSBItem column : columns) {
                if ((column.getAttr("ColumnName")) == null) {
                    continue;
                } else if (ColumnNames.equalsIgnoreCase(column.getAttr("ColumnName"), colName)) {
                    dataType = column.getAttr("SystemDataType").toLowerCase();
                    break;
                }
            }
            if (dataType.equalsIgnoreCase("string")) {
                if (!op.equalsIgnoreCase("=") && !op.equalsIgnoreCase("LIKE")) {
                    throw new RSBException("rsb:query", "The operator \'" + op + "\' cannot be used on string columns. Column: [" + colName + "].");
                }
            } else if (dataType.equalsIgnoreCase("int") || dataType.equalsIgnoreCase("xs:int") || dataType.equalsIgnoreCase("integer") || dataType.equalsIgnoreCase("xs:integer") || dataType.equalsIgnoreCase("int32") || dataType.equalsIgnoreCase("long") || dataType.equalsIgnoreCase("xs:long") || dataType.equalsIgnoreCase("decimal") || dataType.equalsIgnoreCase("xs:decimal") || dataType.equalsIgnoreCase("double") || dataType.equalsIgnoreCase("xs:double") || dataType.equalsIgnoreCase("time") || dataType.equalsIgnoreCase("xs:time") || dataType.equalsIgnoreCase("datetime") || dataType.equalsIgnoreCase("xs:datetime") || dataType.equalsIgnoreCase("date") || dataType.equalsIgnoreCase("xs:date")) {
                if (!op.equalsIgnoreCase("=") && !op.equalsIgnoreCase(">") && !op.equalsIgnoreCase("<") && !op.equalsIgnoreCase(">=") && !op.equalsIgnoreCase("<=") && !op.equalsIgnoreCase("!=")) {
                    throw new RSBException("rsb:query", "The operator \'" + op + "\' cannot be used on numeric columns. Column: [" + colName + "].");
                }
            }
        }
    }
}
