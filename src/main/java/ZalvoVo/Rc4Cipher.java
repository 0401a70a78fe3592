/*
 * Encrypts and decrypts whole byte arrays with RC4 through the JCE, building a fresh key spec and
 * Cipher on each call so no cipher state carries between calls.
 */
package ZalvoVo;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC4 encryption helpers.
 */
public class Rc4Cipher {

    /**
     * Encrypts bytes using RC4.
     */
    public static byte[] encrypt(byte[] value, byte[] secretKey) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(secretKey, "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        // RC4 is a stream cipher, so the output length matches the input length.
        return cipher.doFinal(value);
    }

    /**
     * Decrypts RC4-encrypted bytes.
     */
    public static byte[] decrypt(byte[] encrypted, byte[] secretKey) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(secretKey, "RC4");
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return cipher.doFinal(encrypted);
    }
}
