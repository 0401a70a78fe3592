// NetSuite stand-in (stubs/): the records it keeps, and the searches, writes and deletions it computes from them.
package netsuitestub;

import java.io.InputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/*
 * What the NetSuite stand-in keeps: accounts, custom field definitions, records by type and
 * internal id, the log of deleted records, sessions and search results; and the evaluation of
 * NetSuite's search operators. XML is read namespace-unaware and matched by local names, as the
 * client sends unbound prefixes and attributes both prefixed and bare.
 */
class Records
{
	final Document doc;
	final List<Element> accounts = new ArrayList<>();
	final List<Element> customizations = new ArrayList<>();
	final Map<String, TreeMap<Integer, Element>> byType = new HashMap<>();
	final List<String[]> deleted = new ArrayList<>(); // type, internalId, name, date
	final Map<String, String> sessions = new HashMap<>(); // JSESSIONID -> account
	final Map<String, Search> searches = new HashMap<>();

	// a search's hits and how they are paged and shown (columns: null for whole records)
	record Search(String type, List<Element> hits, int pageSize, Element columns) {}

	Records(InputStream data) throws Exception
	{
		doc = parse(data);
		for (Element e : kids(doc.getDocumentElement())) {
			String n = e.getNodeName();
			if (n.equals("account"))
				accounts.add(e);
			else if (n.equals("customization"))
				customizations.add(e);
			else if (n.equals("record"))
				table(e.getAttribute("type")).put(Integer.valueOf(e.getAttribute("internalId")), e);
		}
	}

	static Document parse(InputStream in) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(false);
		return f.newDocumentBuilder().parse(in);
	}

	TreeMap<Integer, Element> table(String type)
	{
		return byType.computeIfAbsent(type.toLowerCase(), k -> new TreeMap<>());
	}

	Element account(String email, String password, String account)
	{
		for (Element a : accounts)
			if (a.getAttribute("email").equalsIgnoreCase(email) && a.getAttribute("password").equals(password)
					&& a.getAttribute("id").equalsIgnoreCase(account))
				return a;
		return null;
	}

	// ---- XML helpers (local names) ----

	static String local(String qName)
	{
		return qName.substring(qName.indexOf(':') + 1);
	}

	static List<Element> kids(Node n)
	{
		List<Element> l = new ArrayList<>();
		for (Node c = n == null ? null : n.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				l.add((Element)c);
		return l;
	}

	static List<Element> kids(Node n, String name)
	{
		List<Element> l = new ArrayList<>();
		for (Element e : kids(n))
			if (local(e.getNodeName()).equals(name))
				l.add(e);
		return l;
	}

	static Element kid(Node n, String name)
	{
		List<Element> l = kids(n, name);
		return l.isEmpty() ? null : l.get(0);
	}

	// the first element of that local name anywhere below n
	static Element find(Element n, String name)
	{
		if (n == null || local(n.getNodeName()).equals(name))
			return n;
		for (Element e : kids(n)) {
			Element f = find(e, name);
			if (f != null)
				return f;
		}
		return null;
	}

	static String attr(Element e, String name)
	{
		NamedNodeMap m = e == null ? null : e.getAttributes();
		for (int i = 0; m != null && i < m.getLength(); i++) {
			String n = m.item(i).getNodeName();
			if (!n.startsWith("xmlns") && !n.startsWith("xsi:") && local(n).equals(name))
				return m.item(i).getNodeValue();
		}
		return "";
	}

	static String text(Element e)
	{
		return e == null ? "" : e.getTextContent().trim();
	}

	// a field's value as criteria see it: a reference by its internal id, else its text
	static String value(Element field)
	{
		return field == null ? "" : field.hasAttribute("internalId") ? field.getAttribute("internalId") : text(field);
	}

	// a copy without namespace prefixes (xsi:type is kept), as records are stored
	Element copy(Element src)
	{
		Element e = doc.createElement(local(src.getNodeName()));
		NamedNodeMap m = src.getAttributes();
		for (int i = 0; i < m.getLength(); i++) {
			String n = m.item(i).getNodeName();
			if (!n.startsWith("xmlns"))
				e.setAttribute(n.startsWith("xsi:") ? n : local(n), m.item(i).getNodeValue());
		}
		List<Element> l = kids(src);
		if (l.isEmpty())
			e.setTextContent(text(src));
		for (Element c : l)
			e.appendChild(copy(c));
		return e;
	}

	static Element customField(Element record, String id)
	{
		for (Element cf : kids(kid(record, "customFieldList"), "customField"))
			if (attr(cf, "internalId").equals(id) || attr(cf, "scriptId").equals(id))
				return cf;
		return null;
	}

	// ---- search criteria ----

	boolean matches(Element record, Element basic)
	{
		for (Element c : kids(basic)) {
			String f = local(c.getNodeName());
			if (f.equals("customFieldList")) {
				for (Element cf : kids(c, "customField")) {
					String id = attr(cf, "internalId").length() > 0 ? attr(cf, "internalId") : attr(cf, "scriptId");
					if (!test(value(kid(customField(record, id), "value")), cf))
						return false;
				}
			}
			else if (f.equals("internalId")) {
				if (!test(record.getAttribute("internalId"), c))
					return false;
			}
			else if (!test(value(kid(record, f)), c))
				return false;
		}
		return true;
	}

	boolean test(String actual, Element crit)
	{
		String op = attr(crit, "operator");
		String v1 = text(kid(crit, "searchValue"));
		String v2 = text(kid(crit, "searchValue2"));
		String a = actual.toLowerCase();
		switch (op) {
		case "":
			return actual.equalsIgnoreCase(kid(crit, "searchValue") == null ? attr(crit, "internalId") : v1);
		case "is":
			return actual.equalsIgnoreCase(v1);
		case "isNot":
			return !actual.equalsIgnoreCase(v1);
		case "contains":
			return a.contains(v1.toLowerCase());
		case "doesNotContain":
			return !a.contains(v1.toLowerCase());
		case "startsWith":
			return a.startsWith(v1.toLowerCase());
		case "doesNotStartWith":
			return !a.startsWith(v1.toLowerCase());
		case "empty":
			return actual.isEmpty();
		case "notEmpty":
			return !actual.isEmpty();
		case "anyOf":
		case "noneOf":
			boolean any = false;
			for (Element v : kids(crit, "searchValue"))
				any |= actual.equalsIgnoreCase(attr(v, "internalId").length() > 0 ? attr(v, "internalId") : text(v));
			return any == op.equals("anyOf");
		}
		if (actual.isEmpty())
			return false;
		if (op.equals("on") || op.equals("notOn"))
			return day(actual).equals(day(v1)) == op.equals("on");
		int c = compare(actual, v1);
		switch (op) {
		case "equalTo":
			return c == 0;
		case "notEqualTo":
			return c != 0;
		case "greaterThan":
		case "after":
			return c > 0;
		case "greaterThanOrEqualTo":
		case "onOrAfter":
			return c >= 0;
		case "lessThan":
		case "before":
			return c < 0;
		case "lessThanOrEqualTo":
		case "onOrBefore":
			return c <= 0;
		case "between":
		case "within":
			return c >= 0 && compare(actual, v2) <= 0;
		}
		throw new IllegalArgumentException("Invalid search operator: " + op);
	}

	static int compare(String a, String b)
	{
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		}
		catch (NumberFormatException e) {
			return instant(a).compareTo(instant(b));
		}
	}

	static Instant instant(String s)
	{
		try {
			return OffsetDateTime.parse(s).toInstant();
		}
		catch (RuntimeException e) {
			return LocalDate.parse(s.substring(0, 10)).atStartOfDay(ZoneOffset.UTC).toInstant();
		}
	}

	static LocalDate day(String s)
	{
		return instant(s).atOffset(ZoneOffset.UTC).toLocalDate();
	}
}
