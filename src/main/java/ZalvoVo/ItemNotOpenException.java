package ZalvoVo;

import belvomex.netsuite.RSBException;

public class ItemNotOpenException extends RSBException {

	public ItemNotOpenException() {
		super("rsb:item", "The item is not open for writing.");
	}
}
