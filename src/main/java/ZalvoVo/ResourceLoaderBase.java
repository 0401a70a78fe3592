package ZalvoVo;

import java.io.InputStream;

/**
 * A resource read from a path (with a default extension) or from a stream.
 */
public class ResourceLoaderBase {
	protected String path;
	protected String extension;
	protected InputStream stream;

	public ResourceLoaderBase() {
	}

	public ResourceLoaderBase(String path) {
		this.path = path;
	}

	public ResourceLoaderBase(String path, String extension) {
		this.path = path;
		this.extension = extension;
	}

	public ResourceLoaderBase(String name, InputStream stream) {
		this.path = name;
		this.stream = stream;
	}
}
