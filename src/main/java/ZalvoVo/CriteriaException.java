package ZalvoVo;

import belvomex.netsuite.RSBException;

/** A request, criteria or argument that cannot be used as given. */
public class CriteriaException extends RSBException {

	public CriteriaException(String message) {
		super("criteria", message);
	}
}
