package belvomex.netsuite.formatters;

import static belvomex.netsuite.formatters.MathFormattersTest.format;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HtmlEncodingFormattersTest
{
	// job 5: HTML and links
	@Test
	public void htmlAndLinks() throws Exception
	{
		assertEquals("<b>x</b>", format(new tobold(), "x"));
		assertEquals("<a href=\"http://h/p\">x</a>", format(new tolink(), "x", "http://h/p"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;Tom&#39;s &amp; co&lt;/a&gt;", format(new htmlencode(), "<a href=\"x\">Tom's & co</a>"));
		assertEquals("a&nbsp;b", format(new htmlencode(), "a b", "true"));
		assertEquals("<a> & 'AB' x", format(new htmldecode(), "&lt;a&gt; &amp; &apos;&#65;&#x42;&apos;&nbsp;x"));
	}

	// job 6: hashing and encoding (hashes are base64, text is UTF-8)
	@Test
	public void hashingAndEncoding() throws Exception
	{
		assertEquals("kAFQmDzST7DWlj99KOF/cg==", format(new md5hash(), "abc"));
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", format(new sha1hash(), "abc"));
		assertEquals("aMOpbGxv", format(new base64encode(), "héllo"));
		assertEquals("héllo", format(new base64decode(), "aMOpbGxv"));
		assertEquals("a+b%26c%3D%C3%A9", format(new urlencode(), "a b&c=é"));
		assertEquals("a b&c=é", format(new urldecode(), "a+b%26c%3D%C3%A9"));
	}

	// link and chart formatters encode their parts: text and attributes for HTML, query values for URLs;
	// a button's callback is the page function itself
	@Test
	public void linksEncodeTheirParts() throws Exception
	{
		assertEquals("<a href=\"mailto:a&quot;b@x.com?subject=Hi%20%26%20bye\">Ann &amp; Bob&#39;s</a>",
			format(new tomailto(), "Ann & Bob's", "a\"b@x.com", "Hi & bye"));
		assertEquals("<img src='http://chart.apis.google.com/chart?chs=150x150&cht=qr&chl=Tom%27s+%26+co&choe=UTF-8'>",
			format(new googleqrcode(), "Tom's & co"));
		assertEquals("<img src='http://chart.apis.google.com/chart?chs=225x125&cht=gom&chd=t:50&chl=50%25'>", format(new googlemeter(), "50"));
		assertTrue(format(new googlemeter(), "50", "Tom's & co").endsWith("&chl=Tom%27s+%26+co'>"));
		assertTrue(format(new yuibutton(), "x", "b1", "Go", "doSave").contains("button.on('click', window['doSave']);"));
	}
}
