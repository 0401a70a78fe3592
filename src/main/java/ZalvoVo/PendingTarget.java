/*
 * Pairs a text string with a ScriptTarget, starting as empty text and null.
 */
package ZalvoVo;

class PendingTarget {
    String text = "";

    ScriptTarget target = null;
}
