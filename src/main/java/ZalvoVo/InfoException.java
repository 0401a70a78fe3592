package ZalvoVo;

public class InfoException extends ParseException {

	public InfoException(String code, String message, Element element) {
		super(code, message, element);
	}
}
