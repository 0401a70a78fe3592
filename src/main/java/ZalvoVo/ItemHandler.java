package ZalvoVo;

import belvomex.netsuite.RSBContext;
import belvomex.netsuite.RSBException;

/**
 * Takes the items RsbXmlHandler makes, in place of pushing them.
 */
public interface ItemHandler {

	void handle(RSBContext context) throws RSBException;
}
