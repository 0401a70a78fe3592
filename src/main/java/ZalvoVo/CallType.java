package ZalvoVo;

/**
 * Why a script is run: for its info items, to connect or disconnect, for metadata, for data, or as an operation.
 */
public enum CallType {
	CALL_INFO, CALL_CONNECT, CALL_DISCONNECT, CALL_TABLE_META, CALL_TABLE_DATA, CALL_OPERATION
}
