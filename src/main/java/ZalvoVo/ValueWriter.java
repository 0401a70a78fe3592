package ZalvoVo;

/***********************************************************************************************
 * Receives formatted output items.
 */
public interface ValueWriter
{
	public void writeBytes(byte[] data);
	
	public void writeTagged(int startPos, String value);

	public void writeNamedInt(String name, int value, String format);

	public void writeTag(int startPos, String value);

	public void writeString(String value);

	public void writeTaggedText(int startPos, String value);

	public void writePair(String name, String value);

	public void writeLabel(String label);

	public void writeFlags(String name, boolean[] bitMap);

	public void writeEntry(String id, String state, String protection, String logInfo, String data1, boolean withWildcard);

	public void writeRecord(byte[] id, String state, String level, String logInfo, boolean[] flags);

	public void writeText(String text);

	public void writeRaw(String string);

	public void writeCounted(String abbreviation, int count, String plural);

}//</interface: ValueWriter>
