package ZalvoVo;

import belvomex.netsuite.RSBException;

/**
 * Item listener that ignores every item it receives.
 */

class NoOpScriptHandler implements ItemListener {

    public void emitItem(EvalContext ctx, ItemAttributes curItem) throws RSBException {

    }

}
