package ZalvoVo;

/** An error with a numeric code, raised by the coding, crypto and transfer classes. */
public class Asn1Exception extends RuntimeException {

	private final int code;

	public Asn1Exception(int code, String message) {
		super(message);
		this.code = code;
	}

	public Asn1Exception(Throwable cause, int code, String message) {
		super(message, cause);
		this.code = code;
	}

	public Asn1Exception(Throwable cause) {
		this(cause, cause instanceof Asn1Exception ? ((Asn1Exception) cause).code : 0, getErrorMessage(cause));
	}

	public int getCode() {
		return code;
	}

	public static String getErrorMessage(Throwable ex) {
		String message = ex.getMessage();
		return message == null || message.length() == 0 ? ex.getClass().getName() : message;
	}

	public static String describe(Throwable ex) {
		return ex instanceof Asn1Exception ? "[" + ((Asn1Exception) ex).code + "] " + getErrorMessage(ex) : getErrorMessage(ex);
	}
}
