/*
 * A closed set of mode tokens: the private constructor makes DESede the only instance, so identity
 * comparison with == is enough.
 */
package com.cytevia.sas.util.security;

public final class CryptographyMode
{
	public static final CryptographyMode DESede = new CryptographyMode();
	
	private CryptographyMode()
	{
	}	
}
