package ZalvoVo;

import belvomex.netsuite.RSBException;

/** Skips the rest of the body of rsb:call for the current item. */
public class SkipItemException extends RSBException {

	public SkipItemException(String code, String message) {
		super(code, message);
	}
}
