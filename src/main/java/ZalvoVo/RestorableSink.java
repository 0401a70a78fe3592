package ZalvoVo;

import java.io.IOException;

// A sink that can drop everything after its current position.
public interface RestorableSink extends OutputSink
{
	void truncate() throws IOException;
}
