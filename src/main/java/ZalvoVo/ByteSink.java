package ZalvoVo;

import java.io.IOException;

/**
 * Where written bytes go.
 */
public interface ByteSink {

  void write(byte[] b, int o, int l) throws IOException;

  void flush() throws IOException;

  void close() throws IOException;
}
