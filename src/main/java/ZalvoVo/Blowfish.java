package ZalvoVo;

import java.math.BigInteger;

/**
 * The Blowfish block function (B. Schneier, 1993): the P-array and four S-boxes start as the
 * hexadecimal digits of pi after the leading 3, then the key is mixed in.
 */
class Blowfish {

    private static final int[] PI_WORDS = piWords(18 + 4 * 256);

    /** The first <code>count</code> 32-bit words of the fraction of pi, by Machin's formula. */
    private static int[] piWords(int count) {
        int bits = count * 32 + 64;
        BigInteger one = BigInteger.ONE.shiftLeft(bits);
        BigInteger pi = arctanInverse(5, one).shiftLeft(4).subtract(arctanInverse(239, one).shiftLeft(2));
        int[] words = new int[count];
        BigInteger fraction = pi.subtract(BigInteger.valueOf(3).shiftLeft(bits)).shiftRight(64);
        for (int i = count - 1; i >= 0; i--) {
            words[i] = fraction.intValue();
            fraction = fraction.shiftRight(32);
        }
        return words;
    }

    private static BigInteger arctanInverse(int x, BigInteger one) {
        BigInteger x2 = BigInteger.valueOf((long) x * x);
        BigInteger power = one.divide(BigInteger.valueOf(x));
        BigInteger sum = power;
        for (int k = 1; power.signum() != 0; k++) {
            power = power.divide(x2);
            BigInteger term = power.divide(BigInteger.valueOf(2 * k + 1));
            sum = (k & 1) != 0 ? sum.subtract(term) : sum.add(term);
        }
        return sum;
    }

    static void initTables(byte[] key, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
        int[][] s = { s1, s2, s3, s4 };
        System.arraycopy(PI_WORDS, 0, p, 0, 18);
        for (int i = 0; i < 4; i++) {
            System.arraycopy(PI_WORDS, 18 + 256 * i, s[i], 0, 256);
        }
        for (int i = 0, j = 0; i < 18; i++) {
            int w = 0;
            for (int n = 0; n < 4; n++, j++) {
                w = (w << 8) | (key[j % key.length] & 0xFF);
            }
            p[i] ^= w;
        }
        int[] lr = new int[2];
        for (int i = 0; i < 18; i += 2) {
            encipher(lr, true, p, s1, s2, s3, s4);
            p[i] = lr[0];
            p[i + 1] = lr[1];
        }
        for (int[] box : s) {
            for (int i = 0; i < 256; i += 2) {
                encipher(lr, true, p, s1, s2, s3, s4);
                box[i] = lr[0];
                box[i + 1] = lr[1];
            }
        }
    }

    private static int f(int x, int[] s1, int[] s2, int[] s3, int[] s4) {
        return ((s1[x >>> 24] + s2[(x >>> 16) & 0xFF]) ^ s3[(x >>> 8) & 0xFF]) + s4[x & 0xFF];
    }

    /** Runs the 16 rounds on the halves, with the P-array forward to encrypt or backward to decrypt. */
    private static void encipher(int[] lr, boolean forward, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
        int l = lr[0], r = lr[1];
        for (int i = 0; i < 16; i++) {
            l ^= p[forward ? i : 17 - i];
            r ^= f(l, s1, s2, s3, s4);
            int t = l;
            l = r;
            r = t;
        }
        lr[0] = r ^ p[forward ? 17 : 0];
        lr[1] = l ^ p[forward ? 16 : 1];
    }

    private static void crypt(byte[] block, boolean forward, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
        int[] lr = { readInt(block, 0), readInt(block, 4) };
        encipher(lr, forward, p, s1, s2, s3, s4);
        writeInt(block, 0, lr[0]);
        writeInt(block, 4, lr[1]);
    }

    static void encodeBlock(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
        crypt(block, true, p, s1, s2, s3, s4);
    }

    static void decodeBlock(byte[] block, int[] p, int[] s1, int[] s2, int[] s3, int[] s4) {
        crypt(block, false, p, s1, s2, s3, s4);
    }

    private static int readInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) << 24 | (b[offset + 1] & 0xFF) << 16 | (b[offset + 2] & 0xFF) << 8 | (b[offset + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int offset, int v) {
        b[offset] = (byte) (v >>> 24);
        b[offset + 1] = (byte) (v >>> 16);
        b[offset + 2] = (byte) (v >>> 8);
        b[offset + 3] = (byte) v;
    }
}
