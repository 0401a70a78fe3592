package belvomex.netsuite.formatters;

import corenetsuite.SqlFunctions;

import java.util.Date;
import java.util.Random;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class rand2 extends function implements RSBFormatter
{
    private static java.util.Random random;

    public String info()
    {
        String info =
                "<rsb:info title='RAND ( [ seed ] )' desc='Returns a pseudo-random float value from 0 through 1, exclusive. A seed starts a new repeatable sequence.'>" +
                    "<ns prefix=SqlMath        name=http://www.belvomex.com/formatters/string />" +
                    "<input name='seed' desc='An integer expression that gives the seed value.'/>" +
                    "<output desc='A pseudo-random value from 0 through 1.' xs:type='double'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String[] args) throws RSBException
    {
        if (args.length > 1) throw new RSBException("RAND", "Formatter accepts at most 1 valued parameter.");
        if (args.length == 1)
        {
            int[] seed = new int[1];
            if (!SqlFunctions.tryParseInt(args[0], seed))
                SqlFunctions.reportInvalidInt("RAND", args[0]);
            random = new Random(seed[0]);
        }
        else if (random == null) random = new Random(new Date().getTime());
        return "" + random.nextDouble();
    }
}
