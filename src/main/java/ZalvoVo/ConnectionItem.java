package ZalvoVo;

import belvomex.netsuite.RSBBasicItem;

/**
 * An item a connection may hand its scripts besides _connection (ConnectionCore.connectionItem).
 */
public abstract class ConnectionItem extends RSBBasicItem {
}
