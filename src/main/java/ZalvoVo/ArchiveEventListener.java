/*
 * Callbacks for record events: the start, end, skip, close and error notices carry a record
 * number, while the field, data, text, hex-binary and flag callbacks report a field name with its
 * size, position or value.
 */
package ZalvoVo;

public interface ArchiveEventListener
{
	void onRecordStart(int recNo, String recName);
	void onRecordField(String fieldName, int size, String value);
	void onRecordEnd(int recNo, String recName);
	void onRecordSkip(int recNo, String recName);
	void onRecordData(int recNo, String fieldName, int pos, String dataType, String valueType, byte[] data);
	void onRecordText(int recNo, String fieldName, int pos, String data);
	void onRecordBinary(int recNo, String fieldName, int pos, String hexData);
	void onRecordFlags(int recNo, String fieldName, int value, String flagNames, boolean[] flags);
	void onRecordError(int recNo, String message);
	void onRecordClose(int recNo, String recName);
}
