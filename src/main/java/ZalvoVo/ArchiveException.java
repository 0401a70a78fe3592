package ZalvoVo;

import java.io.IOException;

public class ArchiveException extends IOException
{
	public ArchiveException(int code, String message) {
		super(message);
	}
}
