package ZalvoVo;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts an entry's data as WinZip AES (AE-2) does: salt and password check ahead of the data,
 * AES in counter mode, and an HMAC-SHA1 code after it, written by finish().
 */
class EncryptingSink implements OutputSink
{
	private OutputSink inner;
	private int saltLength;
	private Cipher aes;
	private Mac mac;
	private byte[] counter = new byte[16];
	private byte[] keyStream = new byte[16];
	private int used = 16;

	// method: the AES strength, 1 (128 bits), 2 (192) or 3 (256)
	public EncryptingSink(OutputSink inner, int method, byte[] password, EncryptionSettings settings) throws IOException {
		this.inner = inner;
		int keyLength = 8 + 8 * method;
		byte[] salt = settings.initVector;
		if (salt == null || salt.length == 0) {
			salt = new byte[keyLength / 2];
			new SecureRandom().nextBytes(salt);
		}
		saltLength = salt.length;
		try {
			PBEKeySpec spec = new PBEKeySpec(new String(password, "UTF-8").toCharArray(), salt, 1000, (2 * keyLength + 2) * 8);
			byte[] keys = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			aes = Cipher.getInstance("AES/ECB/NoPadding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keys, 0, keyLength, "AES"));
			mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(keys, keyLength, keyLength, "HmacSHA1"));
			inner.write(salt, 0, salt.length);
			inner.write(keys, 2 * keyLength, 2);
		}
		catch (GeneralSecurityException e) {
			throw new ArchiveException(199, "Unable to set up AES encryption: " + e.getMessage());
		}
	}

	public OutputSink getInner() {
		return inner;
	}

	// bytes added to the entry: salt, password check and authentication code
	public long getOverhead() {
		return saltLength + 2 + 10;
	}

	public void write(byte[] buffer, int offset, int count) throws IOException {
		byte[] data = new byte[count];
		for (int i = 0; i < count; i++) {
			if (used == 16) {
				for (int j = 0; j < 16 && ++counter[j] == 0; j++) {
				}
				try {
					aes.doFinal(counter, 0, 16, keyStream, 0);
				}
				catch (GeneralSecurityException e) {
					throw new ArchiveException(199, e.getMessage());
				}
				used = 0;
			}
			data[i] = (byte)(buffer[offset + i] ^ keyStream[used++]);
		}
		mac.update(data);
		inner.write(data, 0, count);
	}

	public void finish() throws IOException {
		inner.write(mac.doFinal(), 0, 10);
	}

	public void flush() throws IOException {
		inner.flush();
	}

	public void close() throws IOException {
		inner.close();
	}

	public boolean isStreaming() {
		return inner.isStreaming();
	}

	public void setBookmark(String name) throws IOException {
		inner.setBookmark(name);
	}

	public boolean seekBookmark(String name) throws IOException {
		return inner.seekBookmark(name);
	}

	public void seekEnd() throws IOException {
		inner.seekEnd();
	}
}
