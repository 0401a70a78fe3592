package ZalvoVo;

// Position of the head unit of an OffsetBuffer, just past its heap.
class HeadCursor
{
	private OffsetBuffer buffer;
	private int position;

	public HeadCursor(OffsetBuffer buffer, int position) {
		this.buffer = buffer;
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
