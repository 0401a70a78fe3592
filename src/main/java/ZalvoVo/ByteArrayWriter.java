package ZalvoVo;

class ByteArrayWriter extends DataPipe
{
  ByteArrayWriter()
  {
  }
  
  ByteArrayWriter(byte[] data, int offset, int length)
  {
    this();
    write(data, offset, length);
  }
  
  ByteArrayWriter(byte[] data)
  {    
    this(data, 0, data.length);
  }
  
  /*********************************************************************************************
   * Creates the output this pipe writes to.
   * 
   * @return         Newly created byte array output
   */
  @Override
  protected DataSink createOutput()
  {
    return new ByteArraySink();
  }
}
