package ZalvoVo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** rcp over rexec against the local rexecd; the remote user (rtest) reads and writes in /tmp. */
public class ScpClientTest
{
	static final byte[] CONTENT = Utils.toBytes("hello\nworld\n");

	static ScpClient client(File local, String remote)
	{
		ScpClient scp = new ScpClient(null, new Object());
		scp.setHost(StreamingProcessTest.HOST);
		scp.setUser(StreamingProcessTest.USER);
		scp.setPassword(StreamingProcessTest.PASSWORD);
		scp.setRemoteDirectory("/tmp");
		scp.setLocalFile(local.getPath());
		scp.setRemoteFile(remote);
		return scp;
	}

	static File tmp(String name)
	{
		return new File("/tmp", "scp-" + System.nanoTime() + "-" + name);
	}

	File local = tmp("local");
	File remote = tmp("remote");

	@After
	public void deleteFiles()
	{
		local.delete();
		remote.delete();
	}

	@Test
	public void downloadCopiesTheBytes() throws Exception
	{
		Files.write(remote.toPath(), CONTENT);
		client(local, remote.getPath()).bindServerSocket();
		assertArrayEquals(CONTENT, Files.readAllBytes(local.toPath()));

		assertError("No such file or directory", client(local, remote.getPath() + "-missing"));
		assertError("Cannot write to file", client(new File(local, "x"), remote.getPath()));
	}

	@Test
	public void downloadReadsAFileOfTheRemoteHome() throws Exception
	{
		// a relative remote name is in rtest's home: put there by an upload, then read back by download()
		File copy = tmp("copy");
		Files.write(local.toPath(), CONTENT);
		try
		{
			client(local, remote.getName()).performAction(2);
			client(copy, remote.getName()).download();
			assertArrayEquals(CONTENT, Files.readAllBytes(copy.toPath()));
		}
		finally
		{
			copy.delete();
			new File("/home/" + StreamingProcessTest.USER, remote.getName()).delete();
		}
	}

	@Test
	public void uploadOfAMissingFileSendsNothing() throws Exception
	{
		try
		{
			client(local, remote.getPath()).performAction(2);
			fail();
		}
		catch (DataFormatException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("Could not open file"));
		}
		assertTrue(!remote.exists());
	}

	static void assertError(String expected, ScpClient download)
	{
		try
		{
			download.bindServerSocket();
			fail();
		}
		catch (DataFormatException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains(expected));
		}
	}

	@Test
	public void uploadCopiesTheBytes() throws Exception
	{
		// a few hundred KB, all of it written by rcp when the upload returns; a cut copy came
		// in some tries only, hence five
		byte[] content = new byte[300000];
		new java.util.Random(12).nextBytes(content);
		Files.write(local.toPath(), content);
		for (int i = 0; i < 5; i++)
		{
			remote.delete();
			client(local, remote.getPath()).performAction(2);
			assertArrayEquals(content, Files.readAllBytes(remote.toPath()));
		}
	}
}
