package ZalvoVo;

class ScheduledBlockCipher extends CipherBase {

    /**
     * The encryption and decryption subkeys for a given key.
     */
    private int[] subkeys;

    /**
     * The buffer used for the encryption or decryption.
     */
    private int[] temp;

    ScheduledBlockCipher(byte[] keyData, byte[] iv, int off, int counterBlockSize) {
        super(iv, 8, 8, off, counterBlockSize);
        subkeys = CipherCore.expandKey(keyData);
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
    protected void runBlock() throws Exception {
        CipherCore.process(block, subkeys, temp);
    }
}
