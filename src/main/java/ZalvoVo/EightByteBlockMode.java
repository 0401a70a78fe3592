package ZalvoVo;

class EightByteBlockMode extends Cipher8Base {
    private int[] keySchedule;

    EightByteBlockMode(final byte[] key, final byte[] iv, final int offset, final int cbcStrength) {
        super(iv, 8, 8, offset, cbcStrength);
        if (this.mode == 4 || this.mode == 3) {
            this.keySchedule = BlockCipher8Engine.makeKey(key);
        }
        else {
            this.keySchedule = BlockCipher8Engine.makeKey(key);
        }
        this.keyReady = true;
        this.ivReady = true;
    }

    @Override
    protected void processBlock() throws Exception {
        if (this.mode == 4 || this.mode == 3) {
            BlockCipher8Engine.decryptBlock(this.block, this.keySchedule);
        }
        else {
            BlockCipher8Engine.encryptBlock(this.block, this.keySchedule);
        }
    }
}
