/*
 * Formatter that renders each attribute value as an HTML img tag whose source is a Google Chart
 * API gauge URL. It concatenates one tag per value with no separator, and options select the
 * label, width and height.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class googlemeter implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | googlemeter([label][, width][, height])]' desc='Returns a Google-o-meter chart pointing to the specified attr value.'>" +
                    "<ns prefix='Graphic'    name='http://www.belvomex.com/formatters/graphics' />" +
                    "<input name='label'  desc='Chart Label' default='' />" +
                    "<input name='width'  desc='The width of the chart.' default='400' />" +
                    "<input name='height' desc='The height of the chart.' default='600' />" +
                    "<output desc='Google-o-meter chart pointing to the specified attr value.'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String[] values, String[] options) throws RSBException
    {
        String result = "";
        String width = "225";
        String height = "125";

        // Options are positional: options[0] is the label, options[1] the width, options[2] the
        // height. With no options, value '72' yields chs=225x125, chd=t:72 and chl=72%.
        if (options.length > 1) width = options[1];
        if (options.length > 2) height = options[2];

        for (int i = 0; i < values.length; i++)
        {
            String label = values[i] + "%";
            // A supplied label replaces the value-with-percent label for every value, so all
            // gauges share it.
            if (options.length > 0) label = options[0];
            result += "<img src='";
            result += "http://chart.apis.google.com/chart";
            // Each size parameter is URL-encoded separately, and a literal 'x' joins width and
            // height.
            result += "?chs=" + Converter.urlEncode(width) + "x" + Converter.urlEncode(height) + "";
            result += "&cht=gom";
            result += "&chd=t:" + Converter.urlEncode(String.valueOf(values[i]));
            result += "&chl=" + Converter.urlEncode(label);
            result += "'>";
        }
        return result;
    }
}
