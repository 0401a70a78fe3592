package ZalvoVo;

/**
 * The XmlParser handler of the schema reader.
 */
public interface SchemaHandler extends EventHandler {
}
