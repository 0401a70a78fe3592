/*
 * Formatter that renders each attribute value as an HTML img tag pointing at a Google Chart API QR
 * code URL. It concatenates one tag per value, and options set the size and character encoding.
 */
package belvomex.netsuite.formatters;

import ZalvoVo.Converter;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFormatter;

public class googleqrcode implements RSBFormatter
{
    public String info()
    {
        String info =
                "<rsb:info title='[rss:attr | googleqrcode([width][, height][, encoding])]' desc='Returns a QR Code that encodes the attribute value.'>" +
                    "<ns prefix='Graphic'    name='http://www.belvomex.com/formatters/graphics' />" +
                    "<input name='width'  desc='The width of the chart.' default='400' />" +
                    "<input name='height' desc='The height of the chart.' default='600' />" +
                    "<input name='encoding' desc='Specifies how the output is encoded. Available encodings are Shift_JIS, UTF-8, or ISO-8859-1' />" +
                    "<output desc='Google-o-meter chart pointing to the specified attr value.'/>" +
                "</rsb:info>";
        return info;
    }

    public String format(String[] values, String[] options) throws RSBException
    {
        String result = "";
        String choe = "UTF-8";
        String width = "150"; String height = "150";
        // Options are positional: width, height, then encoding. Unset ones fall back to 150x150
        // and UTF-8, so options {'200'} gives chs=200x150 with choe=UTF-8.
        if (options.length > 0) width = options[0];
        if (options.length > 1) height = options[1];
        if (options.length > 2) choe = options[2];

        for (int i = 0; i < values.length; i++)
        {
            result += "<img src='";
            result += "http://chart.apis.google.com/chart";
            result += "?chs=" + Converter.urlEncode(width) + "x" + Converter.urlEncode(height) + "";
            result += "&cht=qr";
            // The value itself is the encoded payload; String.valueOf turns a null entry into the
            // text 'null' rather than failing.
            result +=  "&chl=" + Converter.urlEncode(String.valueOf(values[i]));
            // choe tells the chart service which character set to encode the payload in.
            result += "&choe=" + Converter.urlEncode(choe);
            result += "'>";
        }
        return result;
    }
}
