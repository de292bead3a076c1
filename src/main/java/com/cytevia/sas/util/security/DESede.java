package com.cytevia.sas.util.security;

/**
 * The DESede (triple DES) cryptography of CryptographyFactory: TripleDes with its own key, for
 * data of any length. TripleDes works on whole blocks of 8 bytes, so the data is padded to a whole
 * block before encryption and the padding removed after decryption: 1 to 8 bytes, each holding
 * their count (as PKCS#5 does).
 */
public class DESede extends TripleDes implements Cryptography
{
	private static final int BLOCK_SIZE = 8;

	public DESede()
	{
		super();
	}

	/**
	 * @return The encrypted data, a whole number of blocks long, or null if it cannot be encrypted.
	 */
	public byte[] encrypt(byte[] data)
	{
		int padding = BLOCK_SIZE - (data.length % BLOCK_SIZE);
		byte[] padded = new byte[data.length + padding];
		System.arraycopy(data, 0, padded, 0, data.length);
		for (int i = data.length; i < padded.length; i++)
		{
			padded[i] = (byte) padding;
		}
		return super.encrypt(padded);
	}

	/**
	 * @return The decrypted data, or null if it is not the encryption of some data with this key.
	 */
	public byte[] decrypt(byte[] data)
	{
		byte[] padded = super.decrypt(data);
		if ((padded == null) || (padded.length == 0))
		{
			return null;
		}
		int padding = padded[padded.length - 1];
		if ((padding < 1) || (padding > BLOCK_SIZE))
		{
			return null;
		}
		byte[] decrypted = new byte[padded.length - padding];
		System.arraycopy(padded, 0, decrypted, 0, decrypted.length);
		return decrypted;
	}
}
