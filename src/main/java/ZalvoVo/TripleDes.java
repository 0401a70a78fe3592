package ZalvoVo;

/**
 * The Triple DES block function, EDE (NIST SP 800-67) over {@link Des}.
 */
class TripleDes {

    /**
     * The schedules of encryption with key 1, decryption with key 2 and encryption with
     * key 3, for a key of 24 bytes or of 16 (key 3 is then key 1).
     */
    static int[] expandKey(byte[] keyData) {
        int[] subkeys = new int[96];
        System.arraycopy(Des.makeKey(keyData, 0), 0, subkeys, 0, 32);
        System.arraycopy(Des.makeDecryptKey(keyData, 8), 0, subkeys, 32, 32);
        System.arraycopy(Des.makeKey(keyData, keyData.length >= 24 ? 16 : 0), 0, subkeys, 64, 32);
        return subkeys;
    }

    /** Encrypts <code>block</code>, with <code>temp</code> holding the halves between the three passes. */
    static void process(byte[] block, int[] subkeys, int[] temp) {
        Des.load(block, temp);
        Des.rounds(temp, subkeys, 0);
        Des.rounds(temp, subkeys, 32);
        Des.rounds(temp, subkeys, 64);
        Des.store(block, temp);
    }
}
