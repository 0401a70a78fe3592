package ZalvoVo;

/**
 * Passes written bytes on to an output the subclass creates on the first write.
 */
abstract class DataPipe
{
	protected DataSink output;

	public void write(byte[] data, int offset, int length)
	{
		if (output == null)
		{
			output = createOutput();
		}
		output.write(data, offset, length);
	}

	protected abstract DataSink createOutput();
}
