package ZalvoVo;

class ScheduledBlockCipher extends BlockCipherEngine {

    /**
     * The encryption and decryption subkeys for a given key.
     */
    private int[] subkeys;

    /**
     * The buffer used for the encryption or decryption.
     */
    private int[] temp;

    ScheduledBlockCipher(byte[] keyData, byte[] iv, int mode, int padding) {
        super(iv, 8, 8, mode, padding);
        // The key is expanded only here, so changing keys needs a new instance.
        subkeys = TripleDes.expandKey(keyData);
        temp = new int[2];
        temp[1] = temp[0] = 0;
        pending = true;
        padded = true;
        finalized = true;
    }

	/**
	 * Performs the encryption and decryption of <code>block</code> using the
	 * intermediate values computed from <code>keyData</code>.
	 * 
	 */
    @Override
    protected void processBlock() throws Exception {
        // Unlike BlockCipherDecoder, there is no mode branch: every mode sends the expanded
        // subkeys and the two-int buffer to TripleDes.process.
        TripleDes.process(block, subkeys, temp);
    }
}
