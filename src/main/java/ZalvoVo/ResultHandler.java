/*
 * A callback interface that receives record events of six kinds: text, status, code, data, end and
 * named.
 */
package ZalvoVo;

public interface ResultHandler
{
	void onRecordText(String name, int line, String data);
	void onRecordStatus(int length);
	void onRecordCode(int type, String 言葉);
	void onRecordData(int node, long stack, int line);
	void onRecordEnd(int flags);
	void onRecordNamed(int flags, String name);
}
