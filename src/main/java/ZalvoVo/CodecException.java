package ZalvoVo;

public class CodecException extends Asn1Exception {

	public CodecException(int code, String message) {
		super(code, message);
	}
}
