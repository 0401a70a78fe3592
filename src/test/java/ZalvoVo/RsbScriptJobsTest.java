package ZalvoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBFeedFormatter;
import belvomex.netsuite.RSBItem;

/** The jobs of the RSB engine, run through its entry RSBEngineProxy. */
public class RsbScriptJobsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String script(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		File rsb = new File(file.getPath() + ".rsb");
		file.renameTo(rsb);
		return rsb.getPath();
	}

	// runs a script with inputs name=value,...; returns its output
	private String run(String path, String... inputs) throws Exception {
		RSBEngineProxy engine = new RSBEngineProxy("user", "password");
		RSBItem input = engine.createItem();
		for (int i = 0; i < inputs.length; i += 2)
			input.setAttr(inputs[i], inputs[i + 1]);
		engine.setInput(input);
		engine.callEngine(path);
		return ((RsbContextImpl) engine.getContext()).getEvalContext().getOutput().toString().trim();
	}

	private String error(String path, String... inputs) throws Exception {
		try {
			run(path, inputs);
		} catch (RSBException e) {
			return e.getMessage();
		}
		fail("no error");
		return null;
	}

	@Test
	public void runsAScriptWithInputs() throws Exception {
		String path = script("<rsb:info title=Greet><input name=name required=true/></rsb:info>\n"
				+ "<rsb:set attr=\"greeting\" value=\"Hello\"/>[greeting], [_input.name | toupper]!");
		assertEquals("Hello, ANN!", run(path, "name", "ann"));
		assertEquals("x", run(script("[_input.nothere | def('x')]")));
		assertTrue(error(path).contains("The input name is required"));
	}

	@Test
	public void matchesAGlobElseRunsItsElse() throws Exception {
		String path = script("<rsb:match value=\"[_input.file]\" pattern=\"*.rsd\" type=\"glob\">script<rsb:else>other</rsb:else></rsb:match>");
		assertEquals("script", run(path, "file", "x.rsd"));
		assertEquals("other", run(path, "file", "x.txt"));
	}

	@Test
	public void callsOperationsWithSections() throws Exception {
		String rows = script("<rsb:set attr=\"r.count\" value=\"[_input.count]\"/><rsb:call op=\"rsbRows\" in=\"r\">"
				+ "<rsb:first>first:</rsb:first>[row];<rsb:last>last</rsb:last><rsb:finally>f</rsb:finally><rsb:else>none</rsb:else></rsb:call>");
		assertEquals("first:1;f2;f3;flast", run(rows, "count", "3"));
		assertEquals("none", run(rows, "count", "0"));
		assertEquals("start(rsbRows)1<1>2<2>end", run(script("<rsb:set attr=\"r.count\" value=\"2\"/>"
				+ "<rsb:call op=\"rsbRows\" in=\"r\" format=\"ZalvoVo.RsbScriptJobsTest$Feed\">[row]</rsb:call>")));

		String write = script("<rsb:set attr=\"w.file\" value=\"[_input.out]\"/><rsb:set attr=\"w.greeting\" value=\"hi\"/>"
				+ "<rsb:call op=\"rsbWriteItem\" in=\"w\">[row]<rsb:catch code=\"rsb:*\">caught: [_message]</rsb:catch></rsb:call>");
		File out = new File(folder.getRoot(), "item.xml");
		assertEquals("", run(write, "out", out.getPath()));
		assertEquals("<item><file>" + out.getPath() + "</file><greeting>hi</greeting></item>", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
		assertEquals("", run(write, "out", out.getPath())); // overwrite: the default its info declares
		assertEquals("caught: Unable to open the file.", run(write, "out", new File(folder.getRoot(), "none/item.xml").getPath()));
	}

	/** A feed format: the operation in its start, each row, an end. */
	public static class Feed implements RSBFeedFormatter {
		public String feedStart(RSBItem meta, String params) throws RSBException {
			return "start(" + meta.getAttr("operation") + ")";
		}

		public String formatItem(RSBItem item) throws RSBException {
			return "<" + item.getAttr("row") + ">";
		}

		public String feedEnd() {
			return "end";
		}
	}

	@Test
	public void infoReturnsTheInfoItems() throws Exception {
		String path = script("<rsb:info title=Greet desc='Says \"hi\" &amp; bye.' methods=GET,POST><input name=name required=true desc='Who.'/></rsb:info>never");
		LocalEngine host = new LocalEngine(null, null);
		RSBEngineProxy engine = new RSBEngineProxy(host);
		RSBItem input = engine.createItem();
		input.setAttr("@info", "1");
		engine.setInput(input);
		engine.callEngine(path);
		RSBItem[] items = host.getResults();
		assertEquals(2, items.length);
		assertEquals("info", items[0].getAttr("info:type"));
		assertEquals("GET,POST", items[0].getAttr("info:methods"));
		assertEquals("Says \"hi\" & bye.", items[0].getAttr("info:description"));
		assertEquals("input", items[1].getAttr("info:type"));
		assertEquals("name", items[1].getAttr("info:name"));
		assertEquals("true", items[1].getAttr("info:required"));
		assertEquals("Who.", items[1].getAttr("info:description"));
		assertEquals("", ((RsbContextImpl) engine.getContext()).getEvalContext().getOutput().toString());
	}

	@Test
	public void notNullStopsWithItsMessage() throws Exception {
		String path = script("before<rsb:notnull attr=\"_input.table\"/>after");
		assertEquals("The attribute _input.table is null.", error(path));
		assertEquals("beforeafter", run(path, "table", "Customer"));
	}

	@Test
	public void formatterAliasesGiveTheirParents() throws Exception {
		String path = script("[_input.x | mathadd(2)]=[_input.x | add(2)];[_input.s | find(b)]=[_input.s | lfind(b)];"
				+ "[_input.s | date('yyyy')]=[_input.s | now('yyyy')]");
		String year = "" + java.time.Year.now().getValue();
		assertEquals("7=7;1=1;" + year + "=" + year, run(path, "x", "5", "s", "abc"));
	}

	@Test
	public void xmlToItems() throws Exception {
		LocalEngine host = new LocalEngine(null, null);
		ResultCollector collector = new ResultCollector(host.getContext(), false);
		host.setCallback(collector);
		new RsbXmlHandler(host.getContext()).parseWithOptions("<r>\n  <b><c>x</c></b>, born <a>1</a>\n  <a>2</a>\n</r>", null, "/r", true);
		new RsbXmlHandler(host.getContext()).parse("<d><b>3</b></d>");
		Vector<RSBItem> items = collector.getResults();
		assertEquals(2, items.size());
		assertEquals("1", items.get(0).getAttr("a#1"));
		assertEquals("2", items.get(0).getAttr("a#2"));
		assertEquals(2, items.get(0).getAttrCount("a"));
		assertEquals("x", items.get(0).getAttr("b_c")); // a value is the text of its own element
		assertEquals("3", items.get(1).getAttr("b"));
		assertFalse(items.get(1).getAttrCount("a") > 0);

		// names of the map: a [0] index is the first element; an attribute of a repeated item element keeps its name
		java.util.Hashtable names = new java.util.Hashtable();
		names.put("/r/a[0]", "first");
		names.put("/r/i@x", "ix");
		RsbXmlHandler handler = new RsbXmlHandler(host.getContext());
		handler.setItemPath("/r/i");
		handler.parseWithOptions("<r><a>1</a><a>2</a><i x='p'/><i x='q'/></r>", names, "/r", true);
		assertEquals(4, items.size());
		assertEquals("1", items.get(2).getAttr("first"));
		assertEquals("p", items.get(2).getAttr("ix"));
		assertEquals("q", items.get(3).getAttr("ix"));
	}
}
