package belvomex.netsuite;

public class RSBException extends Exception {

	private final String code;

	public RSBException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
