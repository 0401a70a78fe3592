/*
 * Verifies the signature embedded in a script and emits one result item. exec takes the script
 * text from the data input, or reads it from the file input when data is absent, loads it into a
 * SignatureVerifier and checks it against the certificate input. An exception from verification
 * becomes result FAILURE with a message in reason rather than failing the operation, and the
 * computed hash is output either way.
 */
package belvomex.netsuite.rsbops;

import ZalvoVo.Asn1Exception;
import ZalvoVo.StringUtils;
import ZalvoVo.SignatureVerifier;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;
import belvomex.netsuite.RSBOperation;

public class VerifyScript implements RSBOperation{

	String rssbScript = null;
	RSBContext ctx = null;

	public String info(){
		return "<rsb:info desc='Verifies a digital signature of an RSBScript.' treatas='list'>" +
			"<ns prefix='rsb' name='http://www.belvomex.com/ns?RsbOps/v2/'/>" +
			"<input name=certificate desc='" +
			"The file containing the certificate to be used for the verification.'/>" +
			"<input name=file desc='" +
			"The filename of the script. " +
			"If data is specified the filename is ignored.'/>" +
			"<input name=data desc='The data to be verified.'/>" +
			"<output name=other desc='Other data (like time stamp etc.) included in the signature.'/>" +
			"<output name=result " +
			"desc='Returns SUCCESS if the signature could be matched or returns FAILURE.'/>" +
			"<output name=hash desc='The computed hash of the script.'/>" +
			"<output name=reason desc='The reason that caused the verification to fail. " +
			"On success this attribute has no relevance and " +
			"should be ignored.'/>" +
			"</rsb:info>";
	}

	public void exec(RSBContext ctx) throws RSBException{
		this.ctx = ctx;

		String result = "SUCCESS", reason = "";

		String data = ctx.getInput("data");
		String file = ctx.getInput("file");
		String cer = ctx.getInput("certificate");

		// With neither input there is no script to check, so the operation stops here before any
		// verifier is built.
		if((data == null) && (file == null)) {
			throw new RSBException("rsbVerifyScript",
					"Either data or file must be specified " +
					"to verify a script.");
		}

		//read the RSBScript file if only the file argument is set
		// if both are set, the data argument is used
		if ((data == null) && (file != null)) {
			data = StringUtils.readFile(ctx, file);
		}

		SignatureVerifier st = new SignatureVerifier(null);
		st.load(null, null, data, null, null);
		// Only the verify call is guarded, so any exception it throws marks the result FAILURE and
		// the single item is still pushed with hash and reason set.
		try {
			ctx.setOutput("other", st.verify(cer, null));
		}
		catch(Exception e) {
			result = "FAILURE";
			reason = Asn1Exception.getErrorMessage(e);
		}
		ctx.setOutput("hash", st.getHash());

		ctx.setOutput("result", result);
		ctx.setOutput("reason", reason);

		ctx.pushItem();
	}
}
