/*
 * Callback contract with ten notification methods; each reports one kind of event through plain
 * values such as names, offsets, text, codes, flags or raw bytes, and implementers decide what
 * each does.
 */
package ZalvoVo;

public interface ChannelListener
{
	void notifyTextEvent(String name, int offset, String text);
	void notifyFlagEvent(String name, int offset, int count, boolean flag);
	void notifyDetailEvent(int code, String protocol, String host, String path, String extra, String headers, int flags, int loadFlags, String value);
	void notifyCodeEvent(int code, String text);
	void notifyPairEvent(String name, String value);
	void notifyMessageEvent(int offset, String text);
	void notifyStatusEvent(int length);
	void notifyDataEvent(int id, long value, int length, byte[] data, boolean flag);
	void notifyEndEvent(int offset);
	void notifyNamedEvent(int offset, String name);
}
