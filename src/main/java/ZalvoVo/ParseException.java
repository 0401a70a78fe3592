package ZalvoVo;

import belvomex.netsuite.RSBException;

public class ParseException extends RSBException {

	public ParseException(String code, String message, Element element) {
		super(code, (element == null || element.owner == null) ? message : message + " (" + element.owner.path + ", offset " + element.start + ")");
	}
}
