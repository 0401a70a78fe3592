package ZalvoVo;

// A position in an OffsetBuffer (absolute offset, baseOffset and up).
class TailCursor
{
	private OffsetBuffer buffer;
	private int position;

	public TailCursor(OffsetBuffer buffer, int position) {
		this.buffer = buffer;
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
