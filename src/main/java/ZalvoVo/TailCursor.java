package ZalvoVo;

// A position in an OffsetBuffer (absolute offset, baseOffset and up).
class TailCursor
{
	private int position;

	public TailCursor(OffsetBuffer buffer, int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
