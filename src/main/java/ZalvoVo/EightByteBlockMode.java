package ZalvoVo;

class EightByteBlockMode extends BlockCipherEngine {
    private int[] keySchedule;

    EightByteBlockMode(final byte[] key, final byte[] iv, final int mode, final int padding) {
        super(iv, 8, 8, mode, padding);
        if (this.mode == 4 || this.mode == 3) {
            this.keySchedule = BlockCipher8Engine.makeKey(key);
        }
        else {
            this.keySchedule = BlockCipher8Engine.makeDecryptKey(key);
        }
        this.keyReady = true;
        this.ivReady = true;
    }

    @Override
    protected void processBlock() throws Exception {
        if (this.mode == 4 || this.mode == 3) {
            BlockCipher8Engine.encryptBlock(this.block, this.keySchedule);
        }
        else {
            BlockCipher8Engine.decryptBlock(this.block, this.keySchedule);
        }
    }
}
