package ZalvoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import belvomex.netsuite.RSBException;
import belvomex.netsuite.rsbops.WriteItem;

/** The rules the engine's jobs rest on: the item store, values of scripts, the lenient parser, paging. */
public class RsbEngineRulesTest {

	@Test
	public void itemStoreNames() {
		ItemAttributes item = new ItemAttributes();
		item.setValue("a#", "1");
		item.setValue("A#", "2");
		item.setValue("a#4", "4");
		assertEquals(Arrays.asList("1", "2", "", "4"), item.getValues("a", true));
		assertEquals("2", item.getValue("a#2"));
		assertEquals("1", item.getValue("A"));
		assertNull(item.getValue("a#5"));
		item.setValue("a", "x");
		assertEquals(Arrays.asList("x"), item.getValues("a", true));

		item.setValue("ns:b", "1");
		item.setValue("ns:c", "2");
		ItemAttributes base = new ItemAttributes();
		base.setValue("d", "3");
		item.attach(base);
		assertEquals("3", item.getValue("d"));
		assertNull(item.getValue("d", false));
		assertEquals(Arrays.asList("ns:b", "ns:c"), item.names("NS:*", true));
		assertEquals(Arrays.asList("a", "ns:b", "ns:c", "d"), item.names("*", true));
		item.removeValues("ns:*");
		assertEquals(Arrays.asList("a", "d"), item.names("*", true));
	}

	@Test
	public void valuesOfScripts() throws Exception {
		EvalContext ctx = new EvalContext(null, null, null, null);
		ctx.getItem("i").setValue("s", "a,b|c");
		ctx.getItem("i").setValue("m#", "x");
		ctx.getItem("i").setValue("m#", "y");
		ctx.getOutputItem().setValue("cur", "q");
		assertEquals("[a,b|c] q", new ValueExpr("\\[[i.s]\\] [cur]", null).evaluate(ctx));
		assertEquals("B,C", new ValueExpr("[i.s | replace('a,', '') | replace(\"|\", ',') | toupper]", null).evaluate(ctx));
		assertEquals("y", new ValueExpr("[i.m#2]", null).evaluate(ctx));
		assertEquals("LIT", new ValueExpr("['lit' | toupper()]", null).evaluate(ctx));
		assertEquals("unclosed [i.s", new ValueExpr("unclosed [i.s", null).evaluate(ctx));
		assertEquals("", new ValueExpr("[i.none]", null).evaluate(ctx));
		try {
			new ValueExpr("[i.m | toupper]", null).evaluate(ctx);
			fail();
		} catch (RSBException e) {
			assertTrue(e.getMessage().contains("single valued"));
		}
		try {
			new ValueExpr("[i.s | nosuchformatter]", null).evaluate(ctx);
			fail();
		} catch (RSBException e) {
			assertEquals("The formatter nosuchformatter does not exist.", e.getMessage());
		}
	}

	@Test
	public void lenientParser() throws Exception {
		RsbOperation op = new RsbOperation("WriteItem");
		op.setXml(new WriteItem().info());
		Vector items = op.getItems();
		assertEquals(8, items.size());
		ItemAttributes ns = (ItemAttributes) items.get(1);
		assertEquals("http://www.belvomex.com/ns?RsbOps/v2/", ns.getValue("info:name"));
		ItemAttributes file = (ItemAttributes) items.get(2);
		assertEquals("file", file.getValue("info:name"));
		assertEquals("true", file.getValue("info:required"));
		assertEquals("The path of the file to write the item to.", file.getValue("info:description"));
		assertEquals("true", ((ItemAttributes) items.get(3)).getValue("info:default"));

		final StringBuilder events = new StringBuilder();
		final XmlParser parser = new XmlParser();
		parser.setHandler(new EventHandler() {
			public void fireStartElement(String uri, String local, String raw, boolean empty) {
				events.append("<" + local);
				for (int i = 0; i < parser.attrCount(); i++)
					events.append(" " + parser.attrName(i) + "=" + parser.attrValue(i));
				events.append(empty ? "/" : "").append(">");
			}

			public void fireCharacters(byte[] data) {
				events.append(new String(data));
			}

			public void fireEndElement(String uri, String local, String raw, boolean empty) {
				events.append("</" + local + ">");
			}
		});
		parser.parse("<?xml version='1.0'?><!-- c --><p:a x=1 y=http://h/p/ flag z=\"q r\"/><b><![CDATA[<&>]]>t &amp;</b>");
		assertEquals("<a x=1 y=http://h/p/ flag= z=q r/></a><b>&lt;&amp;&gt;t &amp;</b>", events.toString());
		try {
			parser.parse("<a x='1");
			fail();
		} catch (RSBException e) {
			assertTrue(e.getMessage().startsWith("Unexpected end of the document"));
		}
	}

	@Test
	public void scriptErrors() throws Exception {
		String[][] cases = {
			{ "<rsb:nosuch/>", "Unknown keyword rsb:nosuch." },
			{ "<rsb:set attr=a value=b>", "The element rsb:set is not closed." },
			{ "<rsb:set attr=a value=b/></rsb:set>", "Unexpected close tag rsb:set" },
			{ "<rsb:match value=a pattern=b type=fuzzy/>", "The attribute 'type' can only be" },
			{ "<rsb:call op=rsbNoSuchOp/>", "Unable to load the operation rsbNoSuchOp." } };
		ScriptLoader loader = new ScriptLoader("s");
		for (int i = 0; i < cases.length; i++) {
			try {
				loader.parse(cases[i][0]).execute(new EvalContext(null, null, null, null));
				fail(cases[i][0]);
			} catch (RSBException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(cases[i][1]));
			}
		}
		loader.parse("fine").execute(new EvalContext(null, null, null, null)); // an error is of its own script
	}

	@Test
	public void pagingOfCalls() throws Exception {
		EvalContext ctx = new EvalContext(null, null, null, null);
		ctx.getItem("r").setValue("count", "5");
		assertEquals("3;4;", call(ctx, "page=\"2\" pagesize=\"2\""));
		assertEquals("1;2;3;4;5;", call(ctx, "page=\"0\""));

		// the same call run again: a page that is no number selects no page
		ctx.getItem("r").setValue("count", "12");
		ctx.getItem("r").setValue("page", "2");
		RootNode root = new ScriptLoader("paging").parse("<rsb:call op=\"rsbRows\" in=\"r\" page=\"[r.page]\">[row];</rsb:call>");
		assertEquals("11;12;", run(ctx, root));
		ctx.getItem("r").setValue("page", "");
		assertEquals("1;2;3;4;5;6;7;8;9;10;11;12;", run(ctx, root));
	}

	private static String call(EvalContext ctx, String paging) throws Exception {
		return run(ctx, new ScriptLoader("paging").parse("<rsb:call op=\"rsbRows\" in=\"r\" " + paging + ">[row];</rsb:call>"));
	}

	private static String run(EvalContext ctx, RootNode root) throws Exception {
		ctx.setOutput(new java.io.ByteArrayOutputStream());
		root.execute(ctx);
		return ctx.getOutput().toString();
	}
}
