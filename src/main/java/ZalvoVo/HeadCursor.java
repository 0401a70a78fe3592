package ZalvoVo;

// Position of the head unit of an OffsetBuffer, just past its heap.
class HeadCursor extends TailCursor
{
	public HeadCursor(OffsetBuffer buffer, int position) {
		super(buffer, position);
	}
}
