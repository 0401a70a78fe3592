/*
 * SQL-style FLOOR that receives its operands as one string array through the function base class.
 * Exactly one value is accepted; NumericHelper parses it into a one-slot array, and the floored
 * result is formatted back to text. A value that cannot be parsed is reported through
 * NumericHelper.throwInvalid.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.NumericHelper;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class floor2 extends function implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='FLOOR ( numeric_expression )' desc='Returns the largest integer less than or equal to the specified numeric expression.'>" +
                    "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />" +
                    "<input name='numeric_expression' desc='An expression of the exact numeric or approximate numeric data type category, except for the bit data type.' " +
                        "required='true' />" +
                    "<output desc='The largest integer less than or equal to the specified number.' xs:type='int'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String[] values) throws RSBException
    {
        if (values.length != 1) throw new RSBException("FLOOR", "Formatter accepts 1 valued parameter.");

        // parseNumber writes its result into this one-slot array and reports success through its
        // boolean return.
        double[] number = new double[1];
        if (!NumericHelper.parseNumber(values[0], number))
        {
            NumericHelper.throwInvalid("FLOOR", values[0]);
        }
        return NumericHelper.formatNumber(Math.floor(number[0])) + "";
    }
}
