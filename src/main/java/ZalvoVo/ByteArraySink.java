package ZalvoVo;

// A DataSink collecting the bytes in memory.
class ByteArraySink extends ByteQueue implements DataSink
{
}
