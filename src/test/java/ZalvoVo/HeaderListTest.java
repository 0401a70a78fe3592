package ZalvoVo;

import static org.junit.Assert.*;

import org.junit.Test;

public class HeaderListTest {

	@Test
	public void aFirstLineWithoutNameIsKept() {
		HeaderList headers = new HeaderList(": lead\r\nHost: example.com\r\n");
		assertEquals(2, headers.getHeaderCount());
		assertEquals("lead", headers.getHeaderValue(0));
		assertEquals("Host", headers.getHeaderName(1));
		assertEquals("example.com", headers.getHeaderValue(1));
	}
}
