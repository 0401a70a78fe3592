package ZalvoVo;

public class ChecksumException extends Asn1Exception {

	public ChecksumException(int code, String message) {
		super(code, message);
	}
}
