package ZalvoVo;

/**
 * The DES block function (FIPS 46-3). A key schedule holds the 16 round keys of 48 bits,
 * each as two ints of 24 bits.
 */
class Des {

    private static final byte[] IP = {
        58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
        62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
        57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
        61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };

    private static final byte[] FP = new byte[64];

    private static final byte[] E = {
        32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
        16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1 };

    private static final byte[] P = {
        16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
        2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };

    private static final byte[] PC1 = {
        57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
        10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
        63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
        14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };

    private static final byte[] PC2 = {
        14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
        41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };

    private static final byte[] SHIFTS = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };

    private static final byte[][] S = {
        { 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
          0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
          4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
          15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 },
        { 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
          3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
          0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
          13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 },
        { 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
          13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
          13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
          1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 },
        { 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
          13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
          10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
          3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 },
        { 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
          14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
          4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
          11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 },
        { 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
          10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
          9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
          4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 },
        { 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
          13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
          1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
          6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 },
        { 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
          1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
          7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
          2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 } };

    static {
        for (int i = 0; i < 64; i++) {
            FP[IP[i] - 1] = (byte) (i + 1);
        }
    }

    /** Bit i of the result (from the top) is bit table[i] of the <code>width</code>-bit input, counted from 1 at the top. */
    private static long permute(long in, int width, byte[] table) {
        long out = 0;
        for (int t : table) {
            out = (out << 1) | ((in >>> (width - t)) & 1);
        }
        return out;
    }

    /** The encryption schedule of the first 8 bytes of <code>key</code>. */
    static int[] makeKey(byte[] key) {
        return makeKey(key, 0);
    }

    static int[] makeKey(byte[] key, int offset) {
        long cd = permute(toLong(key, offset), 64, PC1);
        int c = (int) (cd >>> 28), d = (int) cd & 0xFFFFFFF;
        int[] schedule = new int[32];
        for (int i = 0; i < 16; i++) {
            c = ((c << SHIFTS[i]) | (c >>> (28 - SHIFTS[i]))) & 0xFFFFFFF;
            d = ((d << SHIFTS[i]) | (d >>> (28 - SHIFTS[i]))) & 0xFFFFFFF;
            long k = permute(((long) c << 28) | d, 56, PC2);
            schedule[2 * i] = (int) (k >>> 24);
            schedule[2 * i + 1] = (int) k & 0xFFFFFF;
        }
        return schedule;
    }

    /** The decryption schedule: the round keys in reverse order. */
    static int[] makeDecryptKey(byte[] key) {
        return makeDecryptKey(key, 0);
    }

    static int[] makeDecryptKey(byte[] key, int offset) {
        int[] enc = makeKey(key, offset);
        int[] schedule = new int[32];
        for (int i = 0; i < 16; i++) {
            schedule[2 * i] = enc[30 - 2 * i];
            schedule[2 * i + 1] = enc[31 - 2 * i];
        }
        return schedule;
    }

    static void encryptBlock(byte[] block, int[] schedule) {
        int[] lr = new int[2];
        load(block, lr);
        rounds(lr, schedule, 0);
        store(block, lr);
    }

    /** Decryption is the same network run with a decryption schedule. */
    static void decryptBlock(byte[] block, int[] schedule) {
        encryptBlock(block, schedule);
    }

    /** The initial permutation of <code>block</code> into the halves L and R. */
    static void load(byte[] block, int[] lr) {
        long b = permute(toLong(block, 0), 64, IP);
        lr[0] = (int) (b >>> 32);
        lr[1] = (int) b;
    }

    /** The final permutation of the halves into <code>block</code>. */
    static void store(byte[] block, int[] lr) {
        long b = permute(((long) lr[0] << 32) | (lr[1] & 0xFFFFFFFFL), 64, FP);
        for (int i = 7; i >= 0; i--, b >>>= 8) {
            block[i] = (byte) b;
        }
    }

    /** The 16 rounds with the schedule at <code>offset</code>, ending with the halves swapped. */
    static void rounds(int[] lr, int[] schedule, int offset) {
        int l = lr[0], r = lr[1];
        for (int i = 0; i < 16; i++) {
            int t = r;
            r = l ^ f(r, schedule[offset + 2 * i], schedule[offset + 2 * i + 1]);
            l = t;
        }
        lr[0] = r;
        lr[1] = l;
    }

    private static int f(int r, int k1, int k2) {
        long e = permute(r & 0xFFFFFFFFL, 32, E) ^ (((long) k1 << 24) | k2);
        long s = 0;
        for (int j = 0; j < 8; j++) {
            int six = (int) (e >>> (42 - 6 * j)) & 63;
            s = (s << 4) | S[j][((six >> 4) & 2 | (six & 1)) * 16 + ((six >> 1) & 15)];
        }
        return (int) permute(s, 32, P);
    }

    private static long toLong(byte[] b, int offset) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (b[offset + i] & 0xFF);
        }
        return v;
    }
}
