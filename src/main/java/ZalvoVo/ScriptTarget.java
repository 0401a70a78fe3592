package ZalvoVo;

/**
 * Where the output of a script part goes.
 */
public class ScriptTarget {
}
