/*
 * Abstract base for SQL-style formatters that take all their operands as one string array. The
 * two-array overload joins args and then extraArgs, in that order, and passes the combined array
 * to the subclass's single-array format. The constants hold namespace fragments for use in info()
 * strings.
 */
package belvomex.netsuite.formatters;

import java.util.ArrayList;
import java.util.List;

import belvomex.netsuite.RSBException;

public abstract class function
{
    public static final String stringNamespace = "<ns prefix=SqlString         name=http://www.belvomex.com/formatters/string />";
    public static final String dateNamespace = "<ns prefix=SqlDate         name=http://www.belvomex.com/formatters/string />";
    public static final String mathNamespace = "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />";

    abstract public String format(String[] args) throws RSBException;

    public String format(String[] args, String[] extraArgs) throws RSBException
    {
        List list = new ArrayList();
        if (args != null && args.length > 0)
        {
            for (String item : args)
            {
                list.add(item);
            }
        }
        // Unlike args, extraArgs has no null check, so callers must pass at least an empty array.
        if (extraArgs.length > 0)
        {
            for (String item : extraArgs)
            {
                list.add(item);
            }
        }
        return format((String[]) list.toArray(new String[0]));
    }
}
