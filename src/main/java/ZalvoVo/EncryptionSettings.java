package ZalvoVo;

// What the AES entries of one archive share: the salt to use (random when empty) and the mode.
class EncryptionSettings
{
	byte[] initVector;
	boolean streamMode;

	public void setStreamMode(boolean streamMode) {
		this.streamMode = streamMode;
	}
}
