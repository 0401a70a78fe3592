package ZalvoVo;

/**
 * A package-private contract that pairs a presence check with the stored value.
 */
interface ValueHolder {
  boolean hasValue();
  Object getValue();
}
