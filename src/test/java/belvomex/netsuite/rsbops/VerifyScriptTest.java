package belvomex.netsuite.rsbops;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ZalvoVo.RsbContextImpl;
import ZalvoVo.RSBEngineProxy;
import belvomex.netsuite.RSBItem;

/** rsbVerifyScript on a script signed with openssl smime (src/test/resources/ZalvoVo/keys/signed.rsb, signer.pem). */
public class VerifyScriptTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String run(String script, String... inputs) throws Exception {
		File file = folder.newFile("s" + folder.getRoot().list().length + ".rsb");
		Files.write(file.toPath(), script.getBytes(StandardCharsets.UTF_8));
		RSBEngineProxy engine = new RSBEngineProxy("user", "password");
		RSBItem input = engine.createItem();
		for (int i = 0; i < inputs.length; i += 2)
			input.setAttr(inputs[i], inputs[i + 1]);
		engine.setInput(input);
		engine.callEngine(file.getPath());
		return ((RsbContextImpl) engine.getContext()).getEvalContext().getOutput().toString().trim();
	}

	@Test
	public void job7VerifiesASignedScript() throws Exception {
		String keys = Paths.get(getClass().getResource("/ZalvoVo/keys/signer.pem").toURI()).getParent().toString();
		String signed = new String(Files.readAllBytes(Paths.get(keys, "signed.rsb")), StandardCharsets.UTF_8);
		String check = "<rsb:set attr=\"v.file\" value=\"[_input.file]\"/><rsb:set attr=\"v.certificate\" value=\"[_input.cert]\"/>"
				+ "<rsb:call op=\"rsbVerifyScript\" in=\"v\">[result]|[reason]|[hash]</rsb:call>";
		String cert = keys + File.separator + "signer.pem";
		String content = signed.substring(0, signed.indexOf("<!--"));
		String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
		assertEquals("SUCCESS||" + hash, run(check, "file", keys + File.separator + "signed.rsb", "cert", cert));

		File changed = folder.newFile("changed.rsb");
		Files.write(changed.toPath(), signed.replace("Hello", "Hullo").getBytes(StandardCharsets.UTF_8));
		assertTrue(run(check, "file", changed.getPath(), "cert", cert)
				.startsWith("FAILURE|The hash of the script does not match its signature.|"));

		File other = new File(keys, "cert.pem");
		assertTrue(run(check, "file", keys + File.separator + "signed.rsb", "cert", other.getPath()).startsWith("FAILURE|"));
		// the signature is a comment: the signed script still runs
		assertEquals("Hello, signed!", run(signed));
	}
}
