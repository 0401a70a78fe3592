/*
 * Wraps an 8-byte block engine around the key schedules and block calls of Des. Modes 3 and 4
 * build the encrypt schedule and encrypt each block; every other mode builds the decrypt schedule
 * and decrypts. The base constructor gets the IV with block and buffer sizes of 8.
 */
package ZalvoVo;

class EightByteBlockMode extends BlockCipherEngine {
    private int[] keySchedule;

    EightByteBlockMode(final byte[] key, final byte[] iv, final int mode, final int padding) {
        super(iv, 8, 8, mode, padding);
        // The schedule chosen here must match the branch in processBlock, which tests the same two
        // mode values; changing one test without the other would pair a decrypt schedule with
        // encryptBlock.
        if (this.mode == 4 || this.mode == 3) {
            this.keySchedule = Des.makeKey(key);
        }
        else {
            this.keySchedule = Des.makeDecryptKey(key);
        }
        // Both flags are set at construction, so the base engine can process blocks at once with
        // no separate key or IV step.
        this.keyReady = true;
        this.ivReady = true;
    }

    @Override
    protected void processBlock() throws Exception {
        if (this.mode == 4 || this.mode == 3) {
            Des.encryptBlock(this.block, this.keySchedule);
        }
        else {
            Des.decryptBlock(this.block, this.keySchedule);
        }
    }
}
