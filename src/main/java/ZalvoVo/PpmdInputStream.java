/*
 * Drives PPMd decompression as a small state machine inside ByteDecoder's decodeStep. The first
 * step reads a 16-bit header, checks the model order and memory size it encodes, and builds and
 * allocates a PpmdModel sized from the known input length. Each later step hands the bit reader
 * and decoder to the model until it reports completion, which moves the state to 7 so further
 * steps return false. initialize resets the state so the next step parses a header again.
 */
package ZalvoVo;

class PpmdInputStream extends ByteDecoder {
    protected static final int ST_INIT_CTX = 1;
    protected static final int MAX_ORDER = 16;
    protected static final int ST_END = 14;
    protected static final int ST_DECODE = 2;
    private long inputSize = 0L;
    protected static final int ST_START = 0;
    protected static final int MAX_MEMORY_SIZE = 256;
    private PpmdModel model;
    protected static final int MIN_ORDER = 1;

    /**
     * inputSize is the compressed length; it limits the model allocation in the first step.
     */
    public PpmdInputStream(long inputSize) {
        this.inputSize = inputSize;
    }

    @Override
    protected boolean decodeStep() {
        try {
            switch (this.state) {
                case ST_START:
                    // 16-bit header: low 4 bits hold the model order, the next 8 bits the memory size
                    int header = bitReader.readBits(16);
                    // Worked example: for header 0x0235, the low bits 5 give order 6, and (0x23 &
                    // 255) + 1 gives memory size 36. A header with low bits 0 yields order 1,
                    // which is rejected below.
                    int order = (header & 15) + 1;
                    int memorySize = (header >> 4 & 255) + 1;
                    if (order < 2 || order > MAX_ORDER) {
                        throw new Asn1Exception(101, "Bad model order.");
                    }
                    if (memorySize < 1 || memorySize > MAX_MEMORY_SIZE) {
                        throw new Asn1Exception(101, "Bad allocation size.");
                    }
                    model = new PpmdModel(order, memorySize);
                    model.setRestoreMethod(header >> 12); // restore method, bits 12-15
                    // Subtracts the two header bytes just consumed from the input size before
                    // allocating.
                    if (!model.allocate(inputSize - 2L)) {
                        throw new Asn1Exception(153, "Memory allocation for PPMd failed!");
                    }
                    this.state = ST_INIT_CTX;
                    break;
                // Nothing to set up here; control falls through to the model decode below.
                case ST_INIT_CTX:
                    break;
                // Decoding already completed, so no further progress is possible.
                case 7:
                    return false;
                // Runs one final decode with restore method 0 before marking the stream complete.
                case ST_END:
                    model.setRestoreMethod(0);
                    model.decode(bitReader, decoder);
                    this.state = 7;
                    return true;
                default:
                    throw new Asn1Exception(199, "End of case statement!");
            }
            // Only result 1 finishes the stream and sets state 7; every other result returns false
            // to the caller.
            switch (model.decode(bitReader, decoder)) {
                case 0:
                    return false;
                case 1:
                    this.state = 7;
                    return true;
                case 2:
                    return false;
                default:
                    return false;
            }
        } catch (Asn1Exception e) {
            // Asn1Exception code 130 is treated as no progress rather than an error; any other
            // Asn1Exception propagates unchanged. Other exceptions are replaced by code 101, and
            // their original cause is dropped.
            if (e.getCode() == 130) {
                return false;
            }
            throw e;
        } catch (Exception e) {
            throw new Asn1Exception(101, "Error decoding compressed data.");
        }
    }

    @Override
    public void initialize() {
        this.state = ST_START;
    }
}
