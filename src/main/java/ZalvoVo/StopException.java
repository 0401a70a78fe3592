package ZalvoVo;

import belvomex.netsuite.RSBException;

/** Ends a script or a call without an error. */
public class StopException extends RSBException {

	public StopException(String code, String message) {
		super(code, message);
	}
}
