package ZalvoVo;

class SixteenByteBlockMode extends Cipher16Base {
    private int[] subkeys;
    private int[] work;
    
    SixteenByteBlockMode(final byte[] key, final byte[] iv, final int offset, final int cbcStrength) {
        super(iv, 16, 16, offset, cbcStrength);
        this.subkeys = new int[40];
        this.work = new int[1024];
        BlockUtil.expandKey(key, this.subkeys, this.work);
        this.keyReady = true;
        this.ivReady = true;
    }
    
    @Override
    protected void processBlock() throws Exception {
        BlockUtil.cryptBlock(this.block, this.subkeys, this.work);
    }
}
