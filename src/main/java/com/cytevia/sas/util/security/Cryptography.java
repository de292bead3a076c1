/*
 * Declares byte-array encrypt and decrypt operations for implementations to provide.
 */
package com.cytevia.sas.util.security;

public interface Cryptography
{
	public byte[] encrypt(byte[] data);
	
	public byte[] decrypt(byte[] data);
}
