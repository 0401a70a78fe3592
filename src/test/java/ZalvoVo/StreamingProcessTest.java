package ZalvoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Remote commands against the local rexecd (512) and rshd (514) that .ci/run installs. */
public class StreamingProcessTest
{
	static final String HOST = "127.0.0.1";
	static final String USER = System.getProperty("rexec.user", "rtest");
	static final String PASSWORD = System.getProperty("rexec.password", "rtest-pw");

	static StreamingProcess run(int port, String user, String password, String stdin, String command)
	{
		StreamingProcess process = new StreamingProcess(new Object());
		process.setHost(HOST);
		process.setRemotePort(port);
		process.setUser(user);
		process.setPassword(password);
		process.setStdin(stdin == null ? null : Utils.toBytes(stdin));
		process.startProcess(command, true);
		return process;
	}

	/** stderr arrives on its own connection, which may end after the main one */
	static String stderr(StreamingProcess process, String expected) throws InterruptedException
	{
		for (int i = 0; i < 50 && !expected.equals(Utils.decodeText(process.getStderr())); i++)
			Thread.sleep(100);
		return Utils.decodeText(process.getStderr());
	}

	static StreamingProcess assertOutAndErr(int port, String password) throws InterruptedException
	{
		StreamingProcess p = run(port, USER, password, null, "echo out; echo err 1>&2");
		assertEquals("", p.getErrorText());
		assertEquals("out\n", Utils.decodeText(p.getStdout()));
		assertEquals("err\n", stderr(p, "err\n"));
		return p;
	}

	@Test
	public void rexecGivesStdoutStderrAndErrorText() throws InterruptedException
	{
		assertEquals(0, assertOutAndErr(512, PASSWORD).getStderrPort());

		// stdin goes to the command after it, not to the stderr connection nor into stderr
		StreamingProcess p = run(512, USER, PASSWORD, "in\n", "head -n 1; echo err 1>&2");
		assertEquals("in\n", Utils.decodeText(p.getStdout()));
		assertEquals("err\n", stderr(p, "err\n"));

		// Debian's rexecd (PAM) closes on a wrong password without a message
		p = run(512, USER, PASSWORD + "x", null, "echo out");
		assertEquals("", p.getErrorText() + Utils.decodeText(p.getStdout()));
	}

	@Test
	public void rshGivesStdoutAndStderr() throws InterruptedException
	{
		// rsh sends the local user where rexec sends the user, the remote user where rexec sends the password
		assertOutAndErr(514, USER);

		StreamingProcess p = run(514, USER, "nosuchuser", null, "echo out");
		assertEquals("Permission denied.\n", p.getErrorText());
	}
}
