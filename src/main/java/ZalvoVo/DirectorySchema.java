package ZalvoVo;

/*******************************************************************************
 * Tells which binary attribute values of a directory are shown as text: GUIDs
 * (attributes named *GUID) and Sids (attributes named *Sid).
 */
public class DirectorySchema {
	private boolean guids;
	private boolean sids;

	public DirectorySchema(boolean convertGuids, boolean convertSids) {
		this.guids = convertGuids;
		this.sids = convertSids;
	}

	public boolean convertsGuids() {
		return guids;
	}

	public boolean convertsSids() {
		return sids;
	}
}
