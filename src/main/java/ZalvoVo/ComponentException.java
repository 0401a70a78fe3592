package ZalvoVo;

public class ComponentException extends DataFormatException {

	public ComponentException(int code, String message) {
		super(code, message);
	}
}
