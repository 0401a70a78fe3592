/*
 * Holds a public name and value string pair, both starting empty.
 */
package ZalvoVo;

public class NameValue {
    public String name = "";
    public String value = "";
}
