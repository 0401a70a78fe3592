package belvomex.netsuite.formatters;

import static belvomex.netsuite.formatters.MathFormattersTest.format;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFormattersTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// job 4: files and paths, on files made here
	@Test
	public void filesAndPaths() throws Exception
	{
		File dir = tmp.newFolder("b");
		File file = new File(dir, "c.txt");
		Files.write(file.toPath(), "hello".getBytes("UTF-8"));
		assertEquals(".txt", format(new getfileext(), "/a/b.txt"));
		assertEquals("5", format(new getfilesize(), file.getPath()));
		assertEquals("true", format(new fileexists(), file.getPath()));
		assertEquals("no", format(new fileexists(), dir.getPath(), "yes", "no"));
		assertEquals("true", format(new ischild(), file.getPath(), dir.getPath()));
		assertEquals("false", format(new ischild(), dir.getPath() + "c", dir.getPath()));
	}

	// path parts: a trailing separator names a directory, the parent of a bare name is empty
	@Test
	public void pathParts() throws Exception
	{
		assertEquals("", format(new getfilename(), "/a/b/"));
		assertEquals("", format(new getdirname(), "b.txt"));
		assertEquals("/a", format(new getdirname(), "/a/b.txt"));
		assertEquals("/", format(new getrootpath(), "/a/b.txt"));
		assertEquals("true", format(new direxists(), tmp.getRoot().getPath()));
		assertEquals("My_File.TXT", format(new tofilename(), "My:File.TXT"));
	}
}
