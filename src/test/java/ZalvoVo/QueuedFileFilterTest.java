package ZalvoVo;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class QueuedFileFilterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void keepsOnlyQueuedFiles() throws Exception {
		for (String name : new String[] { "a.queued", "b.queued", "c.txt", "queued", "d.queued.bak" }) {
			folder.newFile(name);
		}
		String[] names = folder.getRoot().list(new QueuedFileFilter());
		Arrays.sort(names);
		assertArrayEquals(new String[] { "a.queued", "b.queued" }, names);
	}
}
