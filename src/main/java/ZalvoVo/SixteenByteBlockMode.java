/*
 * Wraps a 16-byte block engine around a Twofish key expansion. The constructor fills 40 subkey
 * ints and a 1024-int work table once, and every processBlock reuses both arrays. Unlike the
 * 8-byte mode, processBlock makes the same Twofish.cryptBlock call whatever the mode.
 */
package ZalvoVo;

class SixteenByteBlockMode extends BlockCipherEngine {
    private int[] subkeys;
    private int[] work;
    
    SixteenByteBlockMode(final byte[] key, final byte[] iv, final int mode, final int padding) {
        super(iv, 16, 16, mode, padding);
        this.subkeys = new int[40];
        this.work = new int[1024];
        Twofish.expandKey(key, this.subkeys, this.work);
        this.keyReady = true;
        this.ivReady = true;
    }
    
    @Override
    protected void processBlock() throws Exception {
        Twofish.cryptBlock(this.block, this.subkeys, this.work);
    }
}
