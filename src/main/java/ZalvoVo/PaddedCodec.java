package ZalvoVo;

class PaddedCodec extends DerElement
{
    /**
     * Inner element that this one wraps; it must be set before encodeInto, while decode creates a
     * plain DerElement if none is set.
     */
    DerElement nextCodec = null;

    public PaddedCodec()
    {
        this.tag = 160;
    }

    public PaddedCodec(int code)
    {
        this.tag = code;
    }

    @Override
    public void encodeInto(DerOutput buffer) throws DataFormatException {
        // Encodes the inner element into its own buffer so wrapWithTag can put this tag around it
        // before the bytes reach the caller's buffer.
        DerOutput buf = new DerOutput();
        nextCodec.encodeInto(buf);

        buf.wrapWithTag(this.tag);
        buffer.write(buf.toByteArray());
    }

    @Override
    public int decode(byte[] buffer, int offset) throws DataFormatException {
        if (complete) return offset;

        offset = super.decode(buffer, offset);

        if (this.nextCodec == null)
            this.nextCodec = new DerElement();

        offset = this.nextCodec.decode(buffer, offset);

        // If the inner element is incomplete, stop here so a later call can resume it.
        if (!nextCodec.complete) return offset;

        return completeDecode(buffer, offset);
    }

    /**
     * The given codec is used only when no inner element exists yet, and the complete check in
     * decode is absent here.
     */
    public int decodeWith(byte[] buffer, int offset, DerElement codec) throws DataFormatException {
        offset = super.decode(buffer, offset);

        if (this.nextCodec == null) {
            this.nextCodec = codec;
        }

        offset = this.nextCodec.decode(buffer, offset);

        if (!this.nextCodec.complete) return offset;

        return completeDecode(buffer, offset);
    }

    @Override
	protected int skipHeader(byte[] buffer, int offset)
    {
        // Moves past no bytes.
        return offset;
    }
}
