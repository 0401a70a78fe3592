/*
 * Builds the XML fragments of a NetSuite search request (the criteria block, the columns block and
 * the GETDELETED date bounds) from the query and the table and column attributes, and serves them
 * as named attributes. Other names fall through to the base provider. getAttr calls buildAttr. For
 * criteria, buildAttr walks the WHERE tree with addCriteria into two hashtables keyed by
 * lower-cased field name, one for standard fields and one for custom fields, and appendCriteria
 * then writes them out, with operatorFor translating each comparison. appendColumns writes the
 * selected columns. captureGetDeleted stores its two bounds in instance fields, so they persist on
 * the object between calls.
 */
package ZalvoVo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

/**
 * Re-constructs a Search Query which can be sent to the server from just the RSD mappings.
 */
public class NetsuiteSearchBuilder extends BaseAttrProvider {
    /**
     * Names of the attributes built here rather than by the base provider. buildAttr matches
     * criteriaAttr and the GETDELETED names case-insensitively, but columnsAttr only with exact
     * case.
     */
    private static String criteriaAttr = "NetsuiteCriteria";
    private static String columnsAttr = "NetsuiteColumns";
    private static String getDeletedStartAttr = "NetsuiteGetDeletedStart";
    private static String getDeletedEndAttr = "NetsuiteGetDeletedEnd";

    /**
     * The GETDELETED bounds live on the instance. Once a bound is non-empty, later requests return
     * it without reading the query again.
     */
    private String getDeletedStart = null;
    private String getDeletedEnd = null;

    @Override
    public List<String> listAttrs() {
        // Appends to the list the base provider returns, so the listing reports both the inherited
        // names and these four.
        List<String> attrs = super.listAttrs();

        attrs.add(criteriaAttr);
        attrs.add(columnsAttr);
        attrs.add(getDeletedStartAttr);
        attrs.add(getDeletedEndAttr);

        return attrs;
    }

	@Override
	public String getAttr(String attr, QueryContext context) throws RSBException {
        // The names built here are tried first. A null or empty result, which buildAttr gives for
        // any name it does not handle, falls back to the base provider, as does a criteria or
        // columns block with nothing to write.
        String value = buildAttr(attr, context);

		if (value == null || value.length() <= 0){
		    value = super.getAttr(attr, context);
        }

        return value;
    }

    private String buildAttr(String attr, QueryContext context) throws RSBException {

        // When override columns are present they replace the context's columns in every branch
        // below, so criteria lookups and column output see the same set.
        List<RSBItem> colsList = context.columns;

        if (context.overrideColumns != null) {
            colsList = context.overrideColumns;
        }

        if (attr.equalsIgnoreCase(criteriaAttr)) {
            int criteriaCount = 0;
            boolean isCustomTable = false;
            String internalId = "";
            String searchRecord = "";

            // Table attributes decide whether a recType criterion is seeded and whether a
            // transaction type element is added. Any exception while reading them is rethrown as
            // an RSBException with code 500.
            try
            {
                isCustomTable = Converter.toBoolean(context.getTable(true).getAttr("iscustomtable"), false);
                internalId = context.getTable(true).getAttr("internalid");

                if (!Converter.isNullOrEmpty(context.getTable(true).getAttr("searchname")))
                {
                    // searchtype is read only when searchname is exactly Transaction
                    // (case-sensitive). Otherwise searchRecord stays empty and appendCriteria
                    // writes no type element.
                    if (context.getTable(true).getAttr("searchname").equals("Transaction") && !Converter.isNullOrEmpty(context.getTable(true).getAttr("searchtype")))
                    {
                        searchRecord = context.getTable(true).getAttr("searchtype");
                    }
                }
            }
            catch (Exception ex)
            {
                throw new RSBException("500", Converter.getMessage(ex));
            }

            StringBuilder rssQueryProps = new StringBuilder();

            // Standard and custom field criteria are tracked separately; the custom
            // ones are written inside a customFieldList element.
            Hashtable colltbl = new Hashtable();
            Hashtable customColltbl = new Hashtable();

            // A custom table seeds a RecordRef criterion on recType carrying the table's internal
            // id under the key rectype, so it is written even when the query has no WHERE clause.
            if (isCustomTable)
            {
                Criterion crit = new Criterion();

                crit.fieldName = "recType";
                crit.recordType = "RecordRef";
                crit.internalIds.add(internalId);

                colltbl.put("rectype", crit);
            }

            // A query without a SELECT or without a WHERE adds no criteria beyond the seeded one.
            if ((context.query != null) && (context.query.getSelect() != null) && (context.query.getSelect().criteria != null)){
                addCriteria(context.query.getSelect().criteria, colltbl, customColltbl, context.parameters, colsList, context.query.getSelect().columns);
            }

            // Now that all of the criteria have been aggregated,
            // write them out to the query string.
            appendCriteria(rssQueryProps, colltbl, customColltbl, searchRecord);

            // An empty string here makes getAttr fall back to the base provider.
            return rssQueryProps.toString();

        } else if (attr.equals(columnsAttr)) {

            int criteriaCount = 0;
            boolean isCustomTable = false;
            String recTypeElement = "";

            // Retrieve relevant table properties
            try
            {
                isCustomTable = Converter.toBoolean(context.getTable(true).getAttr("iscustomtable"), false);
            }
            catch (Exception ex)
            {
                throw new RSBException("500", Converter.getMessage(ex));
            }

            StringBuilder rssQueryProps = new StringBuilder();

            // recTypeElement is written by appendColumns only when it opens the columns block, so
            // a custom table with nothing to select gets no recType element.
            if (isCustomTable)
            {
                recTypeElement = String.format("        <platformCommon:recType platformCore:internalId=\"%1$s\"/>\r\n",
                        context.getTable(true).getAttr("internalid"));
            }

            // Unlike the criteria branch, this branch reads the SELECT without null checks, so it
            // requires a query that has one.
            appendColumns(rssQueryProps, colsList, context.query.getSelect().columns, recTypeElement);

            return rssQueryProps.toString();

        } else if (context.query.getGetDeleted() != null) {
            if (attr.equalsIgnoreCase(getDeletedStartAttr)) {
                if ((getDeletedStart == null) || (getDeletedStart.equals(""))) {
                    captureGetDeleted(context.query.getGetDeleted().criteria, context.parameters, colsList);
                }
                return getDeletedStart;
            }else if (attr.equalsIgnoreCase(getDeletedEndAttr)) {
                if ((getDeletedEnd == null) || (getDeletedEnd.equals(""))) {
                    captureGetDeleted(context.query.getGetDeleted().criteria, context.parameters, colsList);
                }
                return getDeletedEnd;
            }
        }

        // Any other name, or a GETDELETED name on a query without that part, yields an empty
        // string.
        return "";
    }

    private static String lettersOnly(String value) {
        String toReturn = "";

        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c >= 'a' && c <= 'z') {
                toReturn += c;
            }
        }

        return toReturn;
    }

    /**
     * Walks a WHERE tree depth-first and folds each comparison into a Criterion keyed by
     * lower-cased field name, in colltbl for standard fields or customColltbl for custom ones. AND
     * and OR nodes are only traversed, so the logical operator does not reach the output. Repeated
     * comparisons on one field accumulate in the same Criterion, where later checks decide whether
     * they form a range, a value list or an error.
     */
    private void addCriteria(ExpressionBase node, Hashtable colltbl, Hashtable customColltbl,
    List<ParameterValue> params, List<RSBItem> colsList, List<ColumnMapping> colcols) throws RSBException {
        if (node instanceof BinaryLogicExpression) {
            BinaryLogicExpression mnode = (BinaryLogicExpression)node;

            if (mnode.left != null) {
                addCriteria(mnode.left, colltbl, customColltbl, params, colsList, colcols);
            }

            if (mnode.right != null) {
                addCriteria(mnode.right, colltbl, customColltbl, params, colsList, colcols);
            }
        } else {
            // Any node that is not a binary logic expression is treated as a comparison of a
            // column with a value.
            ComparisonNode cnode = (ComparisonNode)node;
            String isCustomCol = "";
            String colName = cnode.column.text;
            String recordType = "";
            String operator = "";
            Hashtable targethash = null;

            // Substitute the column if it has a special column mapping.

            for (ColumnMapping cm : colcols)
            {
                // Aliases match case-insensitively, and because the loop does not break, the last
                // matching mapping wins. For example, amt mapped from Amount turns amt back into
                // Amount before the column lookup.
                if (cm.alias.toLowerCase().equals(colName.toLowerCase()))
                {
                    colName = cm.name;
                }
            }

            // First, retrieve the column details.

            boolean iscustom = false;

            // The first column whose ColumnName matches case-insensitively supplies the criteria
            // column name, its type and whether it is custom. If none matches, recordType stays
            // empty and the comparison is dropped further down.
            for (RSBItem source : colsList)
            {
                if (source.getAttr("ColumnName") != null &&
                    colName.equalsIgnoreCase(source.getAttr("ColumnName")))
                {
                    iscustom = Converter.toBoolean(source.getAttr("iscustom"), false);
                    // A matched column may lack criteriacolumnname, which leaves colName null and
                    // is handled by the next check.
                    colName = source.getAttr("criteriacolumnname");
                    recordType = source.getAttr("criteriatype");
                    break;
                }
            }

            if (colName == null)
            {
                // A column without criteria attributes is skipped as one without a criteria type.

                return;
            }

            // Now, we see if this is on the parent record or if it is a joined type.

            if (iscustom)
            {
                // Custom fields are keyed by their lower-cased internal id.
                colName = colName.toLowerCase();
                targethash = customColltbl;

                // For multiselect custom fields the suffix of the column name tells
                // which attribute or element of the referenced object the value is for.
                if (recordType.equalsIgnoreCase("SearchMultiSelectCustomField"))
                {
                    if (colName.toLowerCase().endsWith(".internalid"))
                    {
                        // 11 is the length of .internalid and of .externalid, and 7 the length of
                        // .typeid. For example, custentity5.typeid becomes custentity5 with
                        // attribute typeid.
                        colName = colName.substring(0, colName.length() - 11);
                        isCustomCol = "internalid";
                    }
                    else if (colName.toLowerCase().endsWith(".externalid"))
                    {
                        colName = colName.substring(0, colName.length() - 11);
                        isCustomCol = "externalid";
                    }
                    else if (colName.toLowerCase().endsWith(".typeid"))
                    {
                        colName = colName.substring(0, colName.length() - 7);
                        isCustomCol = "typeid";
                    }
                    else
                    {
                        // With no suffix, the value is matched against the referenced entry's
                        // name, which appendCriteria writes as a value element.
                        isCustomCol = "name";
                    }
                }
            }
            else
            {
                targethash = colltbl;

                // Only a separator after position 0 counts. The part after a comma is taken first
                // and anything after a dot is appended to it. For example, entity.externalId
                // becomes field entity with attribute externalId.
                if (colName.indexOf(",") > 0)
                {
                    // Anything after the comma names the referenced attribute.
                    isCustomCol += colName.substring(colName.indexOf(",") + 1);

                    colName = colName.substring(0, colName.indexOf(","));
                }

                if (colName.indexOf(".") > 0)
                {
                    // Anything after the dot names the referenced attribute.
                    isCustomCol += colName.substring(colName.indexOf(".") + 1);

                    colName = colName.substring(0, colName.indexOf("."));
                }

                // Default to the internal id.
                if (isCustomCol.equals(""))
                {
                    isCustomCol = "internalId";
                }
            }

            // Columns not found in colsList reach this point with an empty type and contribute
            // nothing.
            if (Converter.isNullOrEmpty(recordType))
            {
                // Criteria on columns without a known criteria type are skipped.

                return;
            }

            Criterion crit = null;

            // The lookup here and the final put both use the lower-cased name, so a second
            // comparison on the same field reuses the stored Criterion. For example, a = 'x' AND a
            // = 'y' on a string field throws.
            if (targethash.containsKey(colName.toLowerCase()))
            {
                // Boolean and string fields may only have one value.

                if (recordType.equalsIgnoreCase("SearchBooleanField") ||
                    recordType.equalsIgnoreCase("SearchStringField"))
                {
                    throw new CriteriaException("The column " + colName + " may only have one value specified in the criteria!");
                }

                crit = (Criterion)targethash.get(colName.toLowerCase());
            }
            else
            {
                crit = new Criterion();
            }

            // Retrieve the value that was specified.

            String value = "";

            // A parameter is resolved by name. A missing or null parameter leaves the value empty,
            // so an = comparison on a string, number or date field becomes the empty operator.
            // When no parameter list is given at all, the parameter's own text is used as the
            // value.
            if ((cnode.value.isParameter()) && (params != null))
            {
                ParameterValue pv = ParameterLookup.find(params, cnode.value.text);
                if ((pv != null) && (pv.value != null)) {
                    value = "" + pv.value;
                }
            }
            else
            {
                value = cnode.value.text;
            }

            // Translate the operator into one that makes sense for NetSuite.
            // LIKE is translated depending on where the % appears in the value.
            operator = operatorFor(recordType, cnode.operator.toUpperCase(), value);

            crit.recordType = recordType;

            if (cnode.operator.toUpperCase().equals("LIKE") ||
                cnode.operator.toUpperCase().equals("NOT LIKE"))
            {
                // At most one leading and one trailing % are removed, and a lone % is kept. For
                // example, LIKE 'abc%' on a string field gives startsWith with value abc, and LIKE
                // '%abc%' gives contains with value abc.
                if ((value.indexOf("%") == 0) && (value.length() > 1))
                {
                    value = value.substring(1);
                }

                if ((value.lastIndexOf("%") == (value.length() - 1)) && (value.length() > 1))
                {
                    value = value.substring(0, value.length() - 1);
                }
            }

            // The first comparison on a key fixes the field name, and later ones keep it.
            if (Converter.isNullOrEmpty(crit.fieldName))
            {
                crit.fieldName = colName;
            }

            // Scalar types hold one value per operator. The first comparison fills operator and
            // the second fills secondOperator, so values[0] pairs with operator and values[1] with
            // secondOperator. A third comparison throws.
            if (!recordType.equalsIgnoreCase("SearchEnumMultiSelectField") &&
                !recordType.equalsIgnoreCase("SearchMultiSelectField") &&
                !recordType.equalsIgnoreCase("SearchEnumMultiSelectCustomField") &&
                !recordType.equalsIgnoreCase("SearchMultiSelectCustomField"))
            {
                if (Converter.isNullOrEmpty(crit.operator))
                {
                    crit.operator = operator;
                    crit.values.add(value);
                }
                else if (Converter.isNullOrEmpty(crit.secondOperator))
                {
                    crit.secondOperator = operator;
                    crit.values.add(value);
                }
                else
                {
                    throw new CriteriaException("At most only two criteria may be specified specified for " + colName + ".");
                }
            }
            else
            {
                // Multiselect types collect any number of values under a single operator. For
                // example, s = 1 OR s = 2 gives anyOf with both values, while mixing = and <> on
                // one field throws.
                if (!Converter.isNullOrEmpty(crit.operator) && !crit.operator.equals(operator))
                {
                    throw new CriteriaException("Found two different operators when querying for " + colName + ". All of the operators for values of " + colName + " must be the same.");
                }
                else
                {
                    crit.operator = operator;

                    // Enum multiselect values go into values. Reference multiselects route each
                    // value into the vector named by the attribute taken from the column name.
                    if (recordType.equals("SearchEnumMultiSelectField") || recordType.equalsIgnoreCase("SearchEnumMultiSelectCustomField"))
                    {
                        crit.values.add(value);
                    }
                    else
                    {
                        if (isCustomCol.equalsIgnoreCase("internalId"))
                        {
                            crit.internalIds.add(value);
                        }
                        else if (isCustomCol.equalsIgnoreCase("externalId"))
                        {
                            crit.externalIds.add(value);
                        }
                        else if (isCustomCol.equalsIgnoreCase("type") || isCustomCol.equalsIgnoreCase("typeId"))
                        {
                            crit.typeIds.add(value);
                        }
                        else if (isCustomCol.equalsIgnoreCase("name"))
                        {
                            crit.names.add(value);
                        }
                        else
                        {
                            throw new CriteriaException("Unknown attribute or element " + isCustomCol + " specified for the record reference " + colName + ".");
                        }
                    }
                }
            }

            // Sometimes, two criteria are provided. This often means a range.
            // If this is a long, double, date, or decimal (textnumberfield)
            // then we will combine the second criterion (assuming it does not
            // contradict the other criteria).
            if (Converter.isNullOrEmpty(crit.secondOperator) == false)
            {
                if (recordType.equalsIgnoreCase("SearchLongField") ||
                    recordType.equalsIgnoreCase("SearchLongCustomField") ||
                    recordType.equalsIgnoreCase("SearchTextNumberField") ||
                    recordType.equalsIgnoreCase("SearchTextNumberCustomField") ||
                    recordType.equalsIgnoreCase("SearchDoubleField") ||
                    recordType.equalsIgnoreCase("SearchDoubleCustomField"))
                {
                    // Only a lower bound paired with an upper bound, in either order, becomes
                    // between. Both values must parse as doubles. For example, x > 10 AND x < 5
                    // stores 10 and 5, which are swapped and rewritten through double as 5.0 and
                    // 10.0. Two lower bounds, or any pair involving = or <>, throw.
                    if (((crit.operator.equals("greaterThan") || crit.operator.equals("greaterThanOrEqualTo")) &&
                         (crit.secondOperator.equals("lessThan") || crit.secondOperator.equals("lessThanOrEqualTo"))) ||
                        ((crit.operator.equals("lessThan") || crit.operator.equals("lessThanOrEqualTo")) &&
                         (crit.secondOperator.equals("greaterThan") || crit.secondOperator.equals("greaterThanOrEqualTo"))))
                    {
                        crit.operator = "between";

                        double start = Double.parseDouble((String)crit.values.elementAt(0));
                        double end = Double.parseDouble((String)crit.values.elementAt(1));

                        if (start > end)
                        {
                            crit.values.setElementAt(end + "", 0);
                            crit.values.setElementAt(start + "", 1);
                        }
                    }
                    else
                    {
                        throw new CriteriaException("Unable to convert the specified multiple criteria for the " + colName + ". " +
                            "Please make sure the operators indicate a valid range.");
                    }
                }
                else if (recordType.equalsIgnoreCase("SearchDateField") ||
                         recordType.equalsIgnoreCase("SearchDateCustomField"))
                {
                    // Date pairs become within by the same pairing rule. Both values are parsed to
                    // UTC only for the comparison; the stored strings stay as given, and
                    // appendCriteria parses them again when writing.
                    if (((crit.operator.equals("after") || crit.operator.equals("onOrAfter")) &&
                        (crit.secondOperator.equals("before") || crit.secondOperator.equals("onOrBefore"))) ||
                        ((crit.operator.equals("before") || crit.operator.equals("onOrBefore")) &&
                        (crit.secondOperator.equals("after") || crit.secondOperator.equals("onOrAfter"))))
                    {
                        crit.operator = "within";

                        String start = (String)crit.values.elementAt(0);
                        String end = (String)crit.values.elementAt(1);

                        DateValue startVal = DateValue.parse(start).toUtc();
                        DateValue endVal = DateValue.parse(end).toUtc();

                        if (startVal.compare(endVal) < 0)
                        {
                            crit.values.setElementAt(end, 0);
                            crit.values.setElementAt(start, 1);
                        }
                    }
                    else
                    {
                        throw new CriteriaException("Unable to convert the specified multiple criteria for the " + colName + ". " +
                            "Please make sure the operators indicate a valid range.");
                    }
                }
            }

            // A new Criterion is stored only after every check above has passed. An existing one
            // was updated in place and needs no put.
            if (!targethash.containsKey(colName.toLowerCase())) {
                targethash.put(colName.toLowerCase(), crit);
            }
        }
    }

    /**
     * Walks a GETDELETED condition tree and accepts only AND-joined comparisons of
     * lastModifiedDate using <, <=, > or >=. Each date is reformatted and stored as the end bound
     * for < and <=, or the start bound for > and >=. Anything else throws InvalidGetDeletedQuery.
     */
    private void captureGetDeleted(ExpressionBase node, List<ParameterValue> params, List<RSBItem> colsList) throws RSBException {
        if (node == null) {
            return;
        }

        if (node instanceof BinaryLogicExpression) {
            BinaryLogicExpression mnode = (BinaryLogicExpression)node;

            // The left branch is walked before the operator is checked, so an OR is rejected only
            // after its left side has already been captured.
            captureGetDeleted(mnode.left, params, colsList);

            switch (mnode.op) {
                case Or:
                    throw new RSBException("InvalidGetDeletedQuery", "GetDeleted query should be of the form: GETDELETED FROM TABLE WHERE lastModifiedDate > DateTime and lastModifiedDate < DateTime;");
                case And:
                // Any operator other than Or, including And, continues into the right branch.
                default:
                    captureGetDeleted(mnode.right, params, colsList);
                    break;
            }
        } else {
            ComparisonNode cnode = (ComparisonNode)node;

            String key = cnode.column.text;
            String cmp = cnode.operator.toUpperCase();
            String value = cnode.value.text;

            if (!key.equalsIgnoreCase("lastModifiedDate") ||
                (!cmp.equals("<") && !cmp.equals(">") && !cmp.equals("<=") && !cmp.equals(">="))) {
                throw new RSBException("InvalidGetDeletedQuery", "GetDeleted query should be of the form: GETDELETED FROM TABLE WHERE lastModifiedDate > DateTime and lastModifiedDate < DateTime;");
            }

            if ((cnode.value.isParameter()) && (params != null)) {
                ParameterValue pv = ParameterLookup.find(params, cnode.value.text);
                if ((pv != null) && (pv.value != null)) {
                    value = "" + pv.value.toString();
                }
            }

            String newvalue = "";

            try {
                DateValue date = DateValue.parse(value);
                newvalue = date.format("yyyy-MM-dd'T'HH:mm:sszzz");
            } catch (Exception ex) {

            }

            // A later comparison in the same direction overwrites an earlier one. For example,
            // with two > conditions, the one walked last becomes the start.
            if (cmp.equals("<") || cmp.equals("<=")) {
                getDeletedEnd = newvalue;
            }

            if (cmp.equals(">") || cmp.equals(">=")) {
                getDeletedStart = newvalue;
            }
        }
    }

    /**
     * Carries one field's comparisons from addCriteria to appendCriteria. Scalar fields use
     * operator, secondOperator and values. Reference multiselects fill the id and name vectors,
     * and appendCriteria combines entry i of each vector into one searchValue.
     */
    class Criterion
    {
        public String fieldName;
        public String recordType;
        public String operator;
        public String secondOperator;
        public Vector values;
        public Vector internalIds;
        public Vector externalIds;
        public Vector typeIds;
        public Vector names;

        /**
         * Every field starts empty rather than null, so callers can test with isNullOrEmpty and
         * add to the vectors without further checks.
         */
        public Criterion()
        {
            fieldName = "";
            recordType = "";
            operator = "";
            secondOperator = "";
            values = new Vector();
            internalIds = new Vector();
            externalIds = new Vector();
            typeIds = new Vector();
            names = new Vector();
        }
    }

    /**
     * Writes standard criteria under basic, then all custom criteria inside one customFieldList,
     * then the optional type element. Within each table, entries come in Hashtable enumeration
     * order, not the order of the WHERE clause. The opening tags are written lazily and the
     * closing tags only when something was written, so no criteria at all leaves the builder
     * empty.
     */
    private static void appendCriteria(StringBuilder rssQueryProps,
                Hashtable colltbl, Hashtable customColltbl, String searchType) throws RSBException
    {
        Enumeration keys = colltbl.keys();
        Criterion crit;

        while (keys.hasMoreElements())
        {
            crit = (Criterion)colltbl.get((String)keys.nextElement());

            String recordType = crit.recordType;

            // Opening tags are added only when the builder is empty, that is, before the first
            // element.
            if (rssQueryProps.length() == 0) {
                rssQueryProps.append("    <platformSearch:criteria>\r\n      <platformSearch:basic>\r\n");
            }

            // Boolean fields are written without the operator attribute.
            if (recordType.equalsIgnoreCase("SearchBooleanField"))
            {
                rssQueryProps.append(String.format("        <platformCommon:%1$s>\r\n", crit.fieldName));
            }
            else if (!recordType.equalsIgnoreCase("RecordRef"))
            {
                rssQueryProps.append(String.format("        <platformCommon:%1$s platformCommon:operator=\"%2$s\">\r\n",
                crit.fieldName, crit.operator));
            }

            if (recordType.equalsIgnoreCase("SearchBooleanField") ||
                recordType.equalsIgnoreCase("SearchStringField") ||
                recordType.equalsIgnoreCase("SearchEnumMultiSelectField"))
            {
                for (int i = 0; i < crit.values.size(); i++)
                {
                    rssQueryProps.append(String.format("          <platformCore:searchValue>%1$s</platformCore:searchValue>\r\n",
                        Converter.xmlEscape((String)crit.values.elementAt(i))));
                }
            }
            else if (recordType.equalsIgnoreCase("SearchMultiSelectField"))
            {
                // The row count is the length of the longest of the four vectors, and a shorter
                // vector simply adds nothing to later rows. For example, two internal ids and one
                // name give two searchValue elements, and only the first carries the name.
                int numvalues = crit.externalIds.size() > crit.internalIds.size() ?
                    crit.externalIds.size() : crit.internalIds.size();
                numvalues = numvalues > crit.typeIds.size() ? numvalues : crit.typeIds.size();
                numvalues = numvalues > crit.names.size() ? numvalues : crit.names.size();

                for (int i = 0; i < numvalues; i++)
                {
                    // The values for these fields are all optional.
                    String internalIdVal = crit.internalIds.size() > i ?
                    "platformCore:internalId=\"" + Converter.xmlEscape((String)crit.internalIds.elementAt(i)) + "\" " :
                        "";

                    String externalIdVal = crit.externalIds.size() > i ?
                    "platformCore:externalId=\"" + Converter.xmlEscape((String)crit.externalIds.elementAt(i)) + "\" " :
                        "";

                    String typeIdVal = crit.typeIds.size() > i ?
                    "platformCore:type=\"" + Converter.xmlEscape((String)crit.typeIds.elementAt(i)) + "\" " : "";

                    String nameVal = crit.names.size() > i ?
                    "<platformCore:name>" + Converter.xmlEscape((String)crit.names.elementAt(i)) + "</platformCore:name>" : "";

                    rssQueryProps.append(String.format("            <platformCore:searchValue %1$s%2$s%3$s>%4$s</platformCore:searchValue>\r\n",
                        internalIdVal, externalIdVal, typeIdVal, nameVal));
                }

            }
            else if (recordType.equalsIgnoreCase("RecordRef"))
            {
                int numvalues = crit.externalIds.size() > crit.internalIds.size() ?
                    crit.externalIds.size() : crit.internalIds.size();
                numvalues = numvalues > crit.typeIds.size() ? numvalues : crit.typeIds.size();
                numvalues = numvalues > crit.names.size() ? numvalues : crit.names.size();

                for (int i = 0; i < numvalues; i++)
                {
                    // The values for these fields are all optional.
                    String internalIdVal = crit.internalIds.size() > i ?
                    "platformCore:internalId=\"" + Converter.xmlEscape((String)crit.internalIds.elementAt(i)) + "\" " :
                        "";

                    String externalIdVal = crit.externalIds.size() > i ?
                    "platformCore:externalId=\"" + Converter.xmlEscape((String)crit.externalIds.elementAt(i)) + "\" " :
                        "";

                    String typeIdVal = crit.typeIds.size() > i ?
                    "platformCore:type=\"" + Converter.xmlEscape((String)crit.typeIds.elementAt(i)) + "\" " : "";

                    String nameVal = crit.names.size() > i ?
                    "<platformCore:name>" + Converter.xmlEscape((String)crit.names.elementAt(i)) + "</platformCore:name>" : "";

                    // Each RecordRef value becomes an element named after the field. For example,
                    // the seeded recType with internal id 12 gives one platformCommon:recType
                    // element with platformCore:internalId="12".
                    rssQueryProps.append(String.format("        <platformCommon:%1$s %2$s%3$s%4$s>%5$s</platformCommon:%1$s>\r\n", crit.fieldName,
                        internalIdVal, externalIdVal, typeIdVal, nameVal));
                }
            }
            else
            {
                // This branch covers numeric and date fields, which can hold two values after a
                // range was merged in addCriteria.
                if (crit.values.size() > 2)
                {
                    throw new CriteriaException("There cannot be more than two values specified for " + crit.fieldName);
                }

                for (int i = 0; i < crit.values.size(); i++)
                {
                    // At most two values per field; the second one is written as "searchValue2".
                    String textval = (String)crit.values.elementAt(i);

                    if (recordType.equalsIgnoreCase("SearchDateField"))
                    {
                        // Dates are formatted without a zone and sent with a "Z" suffix.
                        String format = "yyyy-MM-dd'T'HH:mm:ss";
                        DateValue date = DateValue.parse(textval).toUtc();

                        textval = date.format(format) + "Z";
                    }

                    rssQueryProps.append(String.format("          <platformCore:searchValue%1$s>%2$s</platformCore:searchValue%1$s>\r\n",
                        i > 0 ? "" + (i+1) : "", Converter.xmlEscape(textval)));
                }
            }
            // RecordRef values were written as complete elements above, so only the other types
            // need the closing tag.
            if (!recordType.equalsIgnoreCase("RecordRef"))
            {
                rssQueryProps.append(String.format("        </platformCommon:%1$s>\r\n", crit.fieldName));
            }
        }

        // Don't forget to emit the results of the custom column list for the query.

        keys = customColltbl.keys();

        // cnt counts the custom criteria written. The customFieldList opens with the first of them
        // and is closed after the loop only if at least one was written.
        int cnt = 0;

        while (keys.hasMoreElements())
        {
            crit = (Criterion)customColltbl.get((String)keys.nextElement());

            // The basic block is still unopened here when there were no standard criteria.
            if (rssQueryProps.length() == 0) {
                rssQueryProps.append("    <platformSearch:criteria>\r\n      <platformSearch:basic>\r\n");
            }

            String recordType = crit.recordType;

            if (cnt == 0)
            {
                rssQueryProps.append("        <platformCommon:customFieldList>\r\n");
            }

            // Boolean custom fields are written without the operator attribute.
            if (recordType.equalsIgnoreCase("SearchBooleanCustomField"))
            {
                rssQueryProps.append(String.format("          <platformCore:customField platformCore:internalId=\"%1$s\" xsi:type=\"platformCore:%2$s\">\r\n",
                        crit.fieldName, crit.recordType));
            }
            else
            {
                rssQueryProps.append(String.format("          <platformCore:customField platformCore:internalId=\"%1$s\" xsi:type=\"platformCore:%2$s\" platformCommon:operator=\"%3$s\">\r\n",
                crit.fieldName, crit.recordType, crit.operator));

            }

            if (recordType.equalsIgnoreCase("SearchBooleanCustomField") ||
                recordType.equalsIgnoreCase("SearchStringCustomField") ||
                recordType.equalsIgnoreCase("SearchEnumMultiSelectCustomField"))
            {
                for (int i = 0; i < crit.values.size(); i++)
                {
                    rssQueryProps.append(String.format("            <platformCore:searchValue>%1$s</platformCore:searchValue>\r\n",
                        Converter.xmlEscape((String)crit.values.elementAt(i))));
                }
            }
            else if (recordType.equalsIgnoreCase("SearchMultiSelectCustomField"))
            {
                int numvalues = crit.externalIds.size() > crit.internalIds.size() ?
                    crit.externalIds.size() : crit.internalIds.size();
                numvalues = numvalues > crit.typeIds.size() ? numvalues : crit.typeIds.size();
                numvalues = numvalues > crit.names.size() ? numvalues : crit.names.size();

                for (int i = 0; i < numvalues; i++)
                {
                    // The values for these fields are all optional.
                    String internalIdVal = crit.internalIds.size() > i ?
                    "platformCore:internalId=\"" + Converter.xmlEscape((String)crit.internalIds.elementAt(i)) + "\" " :
                        "";

                    String externalIdVal = crit.externalIds.size() > i ?
                    "platformCore:externalId=\"" + Converter.xmlEscape((String)crit.externalIds.elementAt(i)) + "\" " :
                        "";

                    // Custom multiselect references use a typeId attribute and a value element,
                    // where the standard ones above use type and name.
                    String typeIdVal = crit.typeIds.size() > i ?
                    "platformCore:typeId=\"" + Converter.xmlEscape((String)crit.typeIds.elementAt(i)) + "\" " : "";

                    String nameVal = crit.names.size() > i ?
                    "<platformCore:value>" + Converter.xmlEscape((String)crit.names.elementAt(i)) + "</platformCore:value>" : "";

                    rssQueryProps.append(String.format("            <platformCore:searchValue %1$s%2$s%3$s>%4$s</platformCore:searchValue>\r\n",
                        internalIdVal, externalIdVal, typeIdVal, nameVal));
                }

            }
            else
            {
                if (crit.values.size() > 2)
                {
                    throw new CriteriaException("There cannot be more than two values specified for " + crit.fieldName);
                }

                for (int i = 0; i < crit.values.size(); i++)
                {
                    // At most two values per field; the second one is written as "searchValue2".
                    String textval = (String)crit.values.elementAt(i);

                    if (recordType.equalsIgnoreCase("SearchDateCustomField"))
                    {
                        // Dates are formatted without a zone and sent with a "Z" suffix.
                        String format = "yyyy-MM-dd'T'HH:mm:ss";
                        DateValue date = DateValue.parse(textval).toUtc();

                        textval = date.format(format) + "Z";
                    }

                    rssQueryProps.append(String.format("            <platformCore:searchValue%1$s>%2$s</platformCore:searchValue%1$s>\r\n",
                        i > 0 ? "" + (i+1) : "", Converter.xmlEscape(textval)));

                }
            }
            rssQueryProps.append(String.format("          </platformCore:customField>\r\n",
                crit.fieldName));
            cnt++;
        }

        if (cnt > 0)
        {
            rssQueryProps.append("        </platformCommon:customFieldList>\r\n");
        }

        // Also include the search type in the criteria if it exists.
        if (Converter.isNullOrEmpty(searchType) == false)
        {
            // Add this as a "type" node with an "anyOf" operator.
            if (rssQueryProps.length() == 0) {
                rssQueryProps.append("    <platformSearch:criteria>\r\n      <platformSearch:basic>\r\n");
            }

            // The type element comes last inside basic, after any customFieldList.
            rssQueryProps.append(String.format("        <platformCommon:type operator=\"anyOf\"><platformCore:searchValue>%1$s</platformCore:searchValue></platformCommon:type>\r\n",
                searchType));
        }

        // The closing tags pair with whichever opening tag was written first.
        if (rssQueryProps.length() != 0) {
            rssQueryProps.append("      </platformSearch:basic>\r\n    </platformSearch:criteria>\r\n");
        }
    }

    /**
     * Maps a SQL comparison to the service's operator name for the field's type. The operator is
     * upper-cased so keywords match in any case. Unrecognised comparisons fall back to a type
     * default (is, equalTo, on or anyOf), boolean fields get an empty operator, and any other type
     * throws.
     */
    private static String operatorFor(String record, String operator, String value)
		throws RSBException {
        // Determine which operator to use for this field:

        String newoperator = "";

        String compareop = operator.toUpperCase();

        if (record.equalsIgnoreCase("SearchStringField") || record.equalsIgnoreCase("SearchStringCustomField"))
        {
            if (compareop.equals("LIKE"))
            {
                // A trailing % without a leading % means "starts with";
                // anything else is treated as "contains".

                newoperator = "contains";

                if (value.endsWith("%") && (value.startsWith("%") == false))
                {
                    newoperator = "startsWith";
                }
            }
            else if (compareop.equals("NOT LIKE"))
            {
                newoperator = "doesNotContain";

                if (value.endsWith("%") && (value.startsWith("%") == false))
                {
                    newoperator = "doesNotStartWith";
                }
            }
            else if ((compareop.equals("IS") && value.equalsIgnoreCase("null")) ||
                     (compareop.equals("=") && value.equals("")))
            {
                newoperator = "empty";
            }
            else if (compareop.equals("IS"))
            {
                newoperator = "is";
            }
            else if ((compareop.equals("IS NOT") && value.equalsIgnoreCase("null")) ||
                     (compareop.equals("<>") && value.equals("")))
            {
                newoperator = "notEmpty";
            }
            else if (compareop.equals("IS NOT"))
            {
                newoperator = "isNot";
            }
            else
            {
                // A plain equality ends here. For example, name = 'Acme' gives is.
                newoperator = "is";
            }
        }
        else if (record.equalsIgnoreCase("SearchLongField") ||
            record.equalsIgnoreCase("SearchTextNumberField") ||
            record.equalsIgnoreCase("SearchTextNumberCustomField") ||
            record.equalsIgnoreCase("SearchDoubleField") ||
                     record.equalsIgnoreCase("SearchLongCustomField") ||
                     record.equalsIgnoreCase("SearchDoubleCustomField"))
        {
            // For example, qty = '' and qty IS NULL both give empty, and qty >= 3 gives
            // greaterThanOrEqualTo.
            if ((compareop.equals("=") && value.equals("")) ||
                (compareop.equals("IS") && value.equalsIgnoreCase("null")))
            {
                newoperator = "empty";
            }
            else if ((compareop.equals("<>") && value.equals("")) ||
                     (compareop.equals("IS NOT") && value.equalsIgnoreCase("null")))
            {
                newoperator = "notEmpty";
            }
            else if (compareop.equals("="))
            {
                newoperator = "equalTo";
            }
            else if (compareop.equals("<>"))
            {
                newoperator = "notEqualTo";
            }
            else if (compareop.equals(">"))
            {
                newoperator = "greaterThan";
            }
            else if (compareop.equals(">="))
            {
                newoperator = "greaterThanOrEqualTo";
            }
            else if (compareop.equals("<"))
            {
                newoperator = "lessThan";
            }
            else if (compareop.equals("<="))
            {
                newoperator = "lessThanOrEqualTo";
            }
            else
            {
                newoperator = "equalTo";
            }
        }
        else if ((record.equals("SearchDateField") ||
                  record.equals("SearchDateCustomField")))
        {
            // For example, d > x gives after, and when paired with d < y, addCriteria merges the
            // two into within.
            if ((compareop.equals("=") && value.equals("")) ||
                (compareop.equals("IS") && value.equalsIgnoreCase("null")))
            {
                newoperator = "empty";
            }
            else if ((compareop.equals("<>") && value.equals("")) ||
                     (compareop.equals("IS NOT") && value.equalsIgnoreCase("null")))
            {
                newoperator = "notEmpty";
            }
            else if (compareop.equals(">"))
            {
                newoperator = "after";
            }
            else if (compareop.equals(">="))
            {
                newoperator = "onOrAfter";
            }
            else if (compareop.equals("<"))
            {
                newoperator = "before";
            }
            else if (compareop.equals("<="))
            {
                newoperator = "onOrBefore";
            }
            else if (compareop.equals("="))
            {
                newoperator = "on";
            }
            else if (compareop.equals("<>"))
            {
                newoperator = "notOn";
            }
            else
            {
                newoperator = "on";
            }
        }
        else if (record.equals("SearchEnumMultiSelectField") ||
                 record.equals("SearchMultiSelectField") ||
                 record.equals("SearchMultiSelectCustomField") ||
                 record.equals("SearchEnumMultiSelectCustomField"))
        {
            // Multiselect fields only use anyOf or noneOf.

            if (compareop.equals("="))
            {
                // For example, s = 'A' OR s = 'B' keeps anyOf for both values, which addCriteria
                // collects in one Criterion.
                newoperator = "anyOf";
            }
            else if (compareop.equals("<>"))
            {
                newoperator = "noneOf";
            }
            else
            {
                newoperator = "anyOf";
            }
        }
        else if (record.equals("SearchBooleanField") ||
                 record.equals("SearchBooleanCustomField"))
        {
            // Boolean criteria carry no operator, matching appendCriteria, which writes them
            // without the operator attribute.
            newoperator = "";
        }
        else
        {
            throw new CriteriaException("Fields of type " + record + " may not currently be used as criteria for searching.");
        }

        return newoperator;
    }

    /**
     * Writes the columns block for the selected columns. A * anywhere in the select list returns
     * before anything is written, leaving an empty result. An empty select list includes every
     * standard column that has a searchcolumn, while custom columns are written only when named
     * explicitly.
     */
    private static void appendColumns(StringBuilder rssQueryProps, List<RSBItem> colsList,
        List<ColumnMapping> colcols, String recTypeElement) throws RSBException {
        // Iterate through the columns passed in, and compile those requested
        // into the query string. If "*" is selected, no columns are written.
        Vector incCols = new Vector();

        // Selected names are lower-cased here and compared with lower-cased columnname values
        // below, so matching ignores case.
        for (ColumnMapping cm : colcols) {
            if (!cm.name.equals("*")) {
                incCols.add(cm.name.toLowerCase());
            } else {
                return;
            }
        }

        // Holds the searchcolumn values already written, so several mapped columns sharing one
        // search column produce a single element. Standard and custom columns share this list.
        Vector alreadyAdded = new Vector();

        // Custom columns are gathered separately and appended after all standard ones, so the
        // customFieldList always comes last inside basic.
        StringBuilder custColName = new StringBuilder();

        for (RSBItem source : colsList)
        {
            // First, check to see if it is a standard column. No extra work is needed
            // if it is.
            if (!Converter.isNullOrEmpty(source.getAttr("searchcolumn")) &&
                !Converter.toBoolean(source.getAttr("iscustom"), false) &&
                (incCols.size() == 0 || incCols.contains(source.getAttr("columnname").toLowerCase())) &&
                !alreadyAdded.contains(source.getAttr("searchcolumn")))
            {
                // The recType element, when present, directly follows the opening tags.
                if (rssQueryProps.length() == 0) {
                    rssQueryProps.append("    <platformSearch:columns>\r\n      <platformSearch:basic>\r\n");
                    rssQueryProps.append(recTypeElement);
                }

                rssQueryProps.append(String.format("        <platformCommon:%1$s/>\r\n",
                    source.getAttr("searchcolumn")));
                alreadyAdded.add(source.getAttr("searchcolumn"));
                continue;
            }
            // If we get here, then we might have a custom column.
            // Otherwise, we don't do anything.
            if (incCols.contains(source.getAttr("columnname").toLowerCase()) &&
                Converter.toBoolean(source.getAttr("iscustom"), false) &&
                (!alreadyAdded.contains(source.getAttr("searchcolumn"))))
            {
                // A block holding only custom columns still needs the opening tags and the recType
                // element.
                if (rssQueryProps.length() == 0) {
                    rssQueryProps.append("    <platformSearch:columns>\r\n      <platformSearch:basic>\r\n");
                    rssQueryProps.append(recTypeElement);
                }

                String type = source.getAttr("selecttype");
                String colName = source.getAttr("searchcolumn");

                if (custColName.length() == 0) {
                    custColName.append("        <platformCommon:customFieldList>\r\n");
                }

                custColName.append(String.format("          <platformCore:customField platformCore:internalId=\"%1$s\" xsi:type=\"platformCore:%2$s\"/>\r\n",
                    colName, type));
                alreadyAdded.add(source.getAttr("searchcolumn"));
            }
        }

        // Don't forget to close out the customFieldList element (only if it was opened).
        if (custColName.length() > 0) {
            custColName.append("        </platformCommon:customFieldList>\r\n");
        }

        // Appending an empty custom list adds nothing.
        rssQueryProps.append(custColName.toString());

        // The closing tags are written only when the block was opened by one of the branches
        // above.
        if (rssQueryProps.length() > 0) {
            rssQueryProps.append("      </platformSearch:basic>\r\n    </platformSearch:columns>\r\n");
        }
    }
}
