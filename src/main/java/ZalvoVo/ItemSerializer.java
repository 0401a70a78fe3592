package ZalvoVo;

import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

/**
 * Writes the input item of an operation (the attributes that match the input prefix) as XML or JSON (input format).
 */
public class ItemSerializer {
	private ItemAttributes item;
	private String format;
	private String prefix;

	private ItemSerializer(ItemAttributes item, String format, String prefix) {
		this.item = item;
		this.format = format;
		this.prefix = prefix;
	}

	public static ItemSerializer create(RSBContext ctx) throws RSBException {
		String format = ctx.getInput("format");
		String prefix = ctx.getInput("prefix");
		format = StringUtils.isEmpty(format) ? "XML" : format.toUpperCase();
		if (!format.equals("XML") && !format.equals("JSON"))
			throw new RSBException("rsb:write", "The format " + format + " is not supported.");
		return new ItemSerializer(((RsbContextImpl) ctx).getEvalContext().getInputItem(), format, StringUtils.isEmpty(prefix) ? "*" : prefix);
	}

	private static String json(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t") + "\"";
	}

	public void write(Writer out) throws IOException {
		Vector names = item.names(prefix, true);
		out.write(format.equals("XML") ? "<item>" : "{");
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			Vector values = item.getValues(name, true);
			if (format.equals("JSON"))
				out.write((i > 0 ? "," : "") + json(name) + ":");
			for (int j = 0; j < values.size(); j++) {
				String value = (String) values.get(j);
				if (format.equals("XML"))
					out.write("<" + name + ">" + Converter.htmlEncode(value, false) + "</" + name + ">");
				else
					out.write((values.size() > 1 ? (j == 0 ? "[" : ",") : "") + json(value) + (values.size() > 1 && j == values.size() - 1 ? "]" : ""));
			}
		}
		out.write(format.equals("XML") ? "</item>" : "}");
	}
}
