package ZalvoVo;

/**
 * An attribute name as StringUtils.parseAttrName reads it.
 */
public class NameInfo {
	public String name;
	public String key;
	public boolean reserved;
	public boolean invalid;
}
