package ZalvoVo;

/**
 * Receives the events of XmlParser. Text and attribute values come as they stand in the document (still escaped).
 */
public interface EventHandler {

	default void fireCharacters(byte[] data) {
	}

	default void fireComment(String text) {
	}

	default void fireEndPrefixMapping(String prefix) {
	}

	default void fireEndElement(String namespaceURI, String localName, String rawName, boolean empty) {
	}

	default void fireError(int severity, String error) {
	}

	default void fireEvalEntity(String name, String[] value) {
	}

	default void fireIgnorableWhitespace(String text) {
	}

	default void fireMeta(String content) {
	}

	default void firePI(String content) {
	}

	default void fireSpecialSection(String type, String data) {
	}

	default void fireStartElement(String namespaceURI, String localName, String rawName, boolean empty) {
	}

	default void fireStartPrefixMapping(String prefix, String uri) {
	}

	default void setEncoding(String encoding) {
	}
}
