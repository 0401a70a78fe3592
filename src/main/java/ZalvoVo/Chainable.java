package ZalvoVo;

/**
 * A handler that takes sections (rsb:else, rsb:first, ...) from its child elements.
 */
public interface Chainable {
}
