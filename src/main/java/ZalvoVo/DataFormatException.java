package ZalvoVo;

public class DataFormatException extends Asn1Exception {

	public DataFormatException(int code, String message) {
		super(code, message);
	}
}
