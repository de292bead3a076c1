/*
 * Turns a CryptographyMode into a cipher object: DESede gets a new DESede instance, and any other
 * value, null included, gets null.
 */
package com.cytevia.sas.util.security;

public class CryptographyFactory
{
	public static Cryptography create(CryptographyMode pm_mode)
	{
		if (pm_mode == CryptographyMode.DESede)
		{
			return new DESede();
		}
		else
		{
			return null;
		}
	}
}
