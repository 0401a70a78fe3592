package ZalvoVo;

import belvomex.netsuite.RSBBasicItem;

/**
 * A further item a connection may hand its scripts (ConnectionCore.extraItem).
 */
public abstract class ExtraItem extends RSBBasicItem {
}
