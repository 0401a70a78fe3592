package ZalvoVo;

/**
 * The Twofish block function (B. Schneier et al., 1998) for keys of 128, 192 and 256 bits:
 * 40 round subkeys, and the key-dependent S-boxes already multiplied through the MDS matrix
 * as four tables of 256 words.
 */
class Twofish {

    private static final byte[][] T = {
        { 0x8, 0x1, 0x7, 0xD, 0x6, 0xF, 0x3, 0x2, 0x0, 0xB, 0x5, 0x9, 0xE, 0xC, 0xA, 0x4 },
        { 0xE, 0xC, 0xB, 0x8, 0x1, 0x2, 0x3, 0x5, 0xF, 0x4, 0xA, 0x6, 0x7, 0x0, 0x9, 0xD },
        { 0xB, 0xA, 0x5, 0xE, 0x6, 0xD, 0x9, 0x0, 0xC, 0x8, 0xF, 0x3, 0x2, 0x4, 0x7, 0x1 },
        { 0xD, 0x7, 0xF, 0x4, 0x1, 0x2, 0x6, 0xE, 0x9, 0xB, 0x3, 0x0, 0x8, 0x5, 0xC, 0xA },
        { 0x2, 0x8, 0xB, 0xD, 0xF, 0x7, 0x6, 0xE, 0x3, 0x1, 0x9, 0x4, 0x0, 0xA, 0xC, 0x5 },
        { 0x1, 0xE, 0x2, 0xB, 0x4, 0xC, 0x3, 0x7, 0x6, 0xD, 0xA, 0x5, 0xF, 0x9, 0x0, 0x8 },
        { 0x4, 0xC, 0x7, 0x5, 0x1, 0x6, 0x9, 0xA, 0x0, 0xE, 0xD, 0x8, 0x2, 0xB, 0x3, 0xF },
        { 0xB, 0x9, 0x5, 0x1, 0xC, 0x3, 0xD, 0xE, 0x6, 0x4, 0x7, 0xF, 0x2, 0x0, 0x8, 0xA } };

    private static final int[][] MDS = {
        { 0x01, 0xEF, 0x5B, 0x5B }, { 0x5B, 0xEF, 0xEF, 0x01 },
        { 0xEF, 0x5B, 0x01, 0xEF }, { 0xEF, 0x01, 0xEF, 0x5B } };

    private static final int[][] RS = {
        { 0x01, 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E },
        { 0xA4, 0x56, 0x82, 0xF3, 0x1E, 0xC6, 0x68, 0xE5 },
        { 0x02, 0xA1, 0xFC, 0xC1, 0x47, 0xAE, 0x3D, 0x19 },
        { 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E, 0x03 } };

    /** For byte j of h, the permutation (q0 or q1) of each stage, from the one keyed by L3 to the last. */
    private static final int[][] ORDER = { { 1, 1, 0, 0, 1 }, { 0, 1, 1, 0, 0 }, { 0, 0, 0, 1, 1 }, { 1, 0, 1, 1, 0 } };

    private static final int[][] Q = { new int[256], new int[256] };

    static {
        for (int n = 0; n < 2; n++) {
            for (int x = 0; x < 256; x++) {
                int a = x >> 4, b = x & 15;
                for (int t = 0; t < 4; t += 2) {
                    int a1 = a ^ b, b1 = (a ^ ((b >> 1) | (b << 3)) ^ (a << 3)) & 15;
                    a = T[4 * n + t][a1];
                    b = T[4 * n + t + 1][b1];
                }
                Q[n][x] = (b << 4) | a;
            }
        }
    }

    private static int multiply(int a, int b, int poly) {
        int r = 0;
        for (; b != 0; b >>= 1) {
            if ((b & 1) != 0) {
                r ^= a;
            }
            a <<= 1;
            if ((a & 0x100) != 0) {
                a ^= poly;
            }
        }
        return r;
    }

    /** Column j of the MDS matrix times the byte y, as a little-endian word. */
    private static int mdsColumn(int j, int y) {
        int z = 0;
        for (int i = 0; i < 4; i++) {
            z |= multiply(MDS[i][j], y, 0x169) << (8 * i);
        }
        return z;
    }

    /** Byte j of h(x, l): its q stages, each but the last keyed by byte j of a word of l. */
    private static int sbox(int j, int x, int[] l, int k) {
        for (int stage = 4 - k; stage < 4; stage++) {
            x = Q[ORDER[j][stage]][x] ^ ((l[3 - stage] >>> (8 * j)) & 0xFF);
        }
        return Q[ORDER[j][4]][x];
    }

    private static int h(int x, int[] l, int k) {
        int z = 0;
        for (int j = 0; j < 4; j++) {
            z ^= mdsColumn(j, sbox(j, (x >>> (8 * j)) & 0xFF, l, k));
        }
        return z;
    }

    static void expandKey(byte[] key, int[] subkeys, int[] sboxes) {
        int k = Math.max(2, (key.length + 7) / 8);
        byte[] m = new byte[8 * k];
        System.arraycopy(key, 0, m, 0, key.length);
        int[] even = new int[k], odd = new int[k], s = new int[k];
        for (int i = 0; i < k; i++) {
            even[i] = readInt(m, 8 * i);
            odd[i] = readInt(m, 8 * i + 4);
            for (int r = 0; r < 4; r++) {
                int v = 0;
                for (int c = 0; c < 8; c++) {
                    v ^= multiply(RS[r][c], m[8 * i + c] & 0xFF, 0x14D);
                }
                s[k - 1 - i] |= v << (8 * r);
            }
        }
        for (int i = 0; i < 20; i++) {
            int a = h(2 * i * 0x01010101, even, k);
            int b = Integer.rotateLeft(h((2 * i + 1) * 0x01010101, odd, k), 8);
            subkeys[2 * i] = a + b;
            subkeys[2 * i + 1] = Integer.rotateLeft(a + 2 * b, 9);
        }
        for (int j = 0; j < 4; j++) {
            for (int x = 0; x < 256; x++) {
                sboxes[256 * j + x] = mdsColumn(j, sbox(j, x, s, k));
            }
        }
    }

    private static int g(int x, int[] sboxes) {
        return sboxes[x & 0xFF] ^ sboxes[256 + ((x >>> 8) & 0xFF)] ^ sboxes[512 + ((x >>> 16) & 0xFF)] ^ sboxes[768 + (x >>> 24)];
    }

    /** Encrypts the 16 bytes of <code>block</code> in place. */
    static void cryptBlock(byte[] block, int[] subkeys, int[] sboxes) {
        int[] r = new int[4];
        for (int i = 0; i < 4; i++) {
            r[i] = readInt(block, 4 * i) ^ subkeys[i];
        }
        for (int round = 0; round < 16; round++) {
            int t0 = g(r[0], sboxes);
            int t1 = g(Integer.rotateLeft(r[1], 8), sboxes);
            int f0 = t0 + t1 + subkeys[2 * round + 8];
            int f1 = t0 + 2 * t1 + subkeys[2 * round + 9];
            int r2 = Integer.rotateRight(r[2] ^ f0, 1);
            int r3 = Integer.rotateLeft(r[3], 1) ^ f1;
            r[2] = r[0];
            r[3] = r[1];
            r[0] = r2;
            r[1] = r3;
        }
        for (int i = 0; i < 4; i++) {
            int v = r[(i + 2) % 4] ^ subkeys[i + 4];
            for (int n = 0; n < 4; n++) {
                block[4 * i + n] = (byte) (v >>> (8 * n));
            }
        }
    }

    private static int readInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }
}
