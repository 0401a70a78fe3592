package ZalvoVo;

/**
 * The XmlParser handler of the operations' result readers.
 */
public interface XmlHandler extends EventHandler {
}
