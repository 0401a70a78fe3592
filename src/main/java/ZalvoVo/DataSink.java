package ZalvoVo;

// Where a DataPipe writes.
interface DataSink
{
	void write(byte[] data, int offset, int length);
}
