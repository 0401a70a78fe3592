package ZalvoVo;

/**
 * A script that is running: its path and its description (from its rsb:info; an empty one when it has none).
 */
public class OperationEntry {
	private String path;
	private RsbOperation source;

	public OperationEntry(String path, RsbOperation operation) {
		this.path = path;
		this.source = (operation == null) ? new RsbOperation(path) : operation;
	}

	public String getPath() {
		return path;
	}

	public RsbOperation getSource() {
		return source;
	}

	public RsbOperation getOperation() {
		return getSource();
	}
}
