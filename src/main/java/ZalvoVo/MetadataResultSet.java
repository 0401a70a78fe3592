/*
 * Presents metadata rows as a JDBC-style result set over a fixed column array. Rows come either as
 * ready RSBItem objects or from a flat string array cut into rows of one value per column. The
 * column array also builds the MetadataImpl that supplies column names. findColumn maps a name to
 * a position, and next advances through the inherited row handling, then logs the new row at level
 * 5 when a logger is set.
 */
package ZalvoVo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBItem;

public class MetadataResultSet extends NetSuiteResultSet {
    Column[] columns;
    MessageLogger logger;
    public MetadataResultSet(List<RSBItem> items, Column[] columns, MessageLogger logger) throws RSBException
    {
        this.columns = columns;
        this.metaData = new MetadataImpl(columns);
        this.rows = items;
        this.logger = logger;
    }
    public MetadataResultSet(List<RSBItem> items, List<Column> columns, ConnectionCore connection) throws RSBException
    {
        this(items, columns.toArray(new Column[0]), connection::logMessage);
    }
    public MetadataResultSet(String[] records, Column[] columns, MessageLogger logger) {
        this.columns = columns;
        this.logger = logger;
        this.metaData = new MetadataImpl(columns);
        rows = new ArrayList<RSBItem>();
        if(columns == null || records == null || columns.length == 0 || records.length == 0)
            return;

        // The records hold one value per column, row after row.
        int recCnt = records.length / columns.length;
        for(int i = 0; i < recCnt; i++) {
            ItemAttributes record_attrs = new ItemAttributes();
            AttributeItem attrItem = new AttributeItem(record_attrs);
            attrItem.setOpen(true);

            RSBItem item = attrItem;
            for(int j = 0; j < columns.length; j++)
                try {
                    // Row i, column j sits at i * columns.length + j, so with 3 columns, row 1
                    // column 2 reads records[5]. A failed setAttr leaves that attribute unset.
                    item.setAttr(columns[j].name, records[i * columns.length + j]);
                } catch(RSBException e) {
                }
            rows.add(item);
        }

    }
    @Override
    public int findColumn(String columnName)
        throws SQLException
    {
        if(columns == null)
            return -1;
        // Matching ignores case and returns a 1-based index, as JDBC column positions are; -1
        // means no match.
        for(int i = 0; i < columns.length; i++)
            if(columnName.toLowerCase().equals(columns[i].name.toLowerCase()))
                return i + 1;

        return -1;
    }
    @Override
    public boolean next()
            throws SQLException
        {
            boolean ret = super.next();
            if(ret && logger != null)
                logger.log(describeRow(), 5);
            return ret;
        }

        private String describeRow()
        {
            StringBuffer sb = new StringBuffer();
            MetadataImpl meta;
            meta = (MetadataImpl)this.metaData;
            sb.append("Metadata Entry [");
            try
            {
                for(int col = 1; col <= meta.getColumnCount(); col++)
                {
                    if(col > 1)
                        sb.append(", ");
                    // An exception from any column ends the loop, but the partial text still gets
                    // its closing bracket.
                    sb.append(meta.getColumnName(col)).append(": ").append(getObject(col));
                }

            }
            catch(Exception e) { }
            sb.append("]");
            return sb.toString();
        }

}
