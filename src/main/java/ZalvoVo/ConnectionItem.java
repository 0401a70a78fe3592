package ZalvoVo;

import belvomex.netsuite.RSBBasicItem;

/**
 * An item a connection may hand its scripts besides _connection (Connection2.connectionItem).
 */
public abstract class ConnectionItem extends RSBBasicItem {
}
