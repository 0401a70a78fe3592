/*
 * Public constructors that forward an optional path, path with extension, or named stream to
 * ResourceLoaderBase.
 */
package ZalvoVo;

import java.io.InputStream;

public class ResourceLoader extends ResourceLoaderBase {
  public ResourceLoader() {
  }

  public ResourceLoader(String path) {
    super(path);
  }

  public ResourceLoader(String path, String extension) {
    super(path, extension);
  }

  public ResourceLoader(String name, InputStream is) {
    super(name, is);
  }
}
