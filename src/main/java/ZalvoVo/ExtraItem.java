package ZalvoVo;

import belvomex.netsuite.RSBBasicItem;

/**
 * A further item a connection may hand its scripts (Connection2.extraItem).
 */
public abstract class ExtraItem extends RSBBasicItem {
}
