/*
 * Static string helpers: a search for the first of a set of characters, positional {n} placeholder
 * substitution, and a pass-through for search text.
 */
package com.cytevia.sas.util;

import java.util.regex.Matcher;

////////////////////////////////////////////////////////////////////////////////
///
/// Defined
///
////////////////////////////////////////////////////////////////////////////////
public class StringTools
{

	public static int findOneOf( String szString, String szChars )
	{
		char szCurrent = '\0'; //[nul]
		// Returns the first index whose character appears in szChars, so ("a,b;c", ";,") gives 1.
		// No match, or an empty szChars, gives -1.
		for( int nSrcPos = 0; nSrcPos < szString.length(); nSrcPos++ )
		{
			szCurrent = szString.charAt(nSrcPos);

			if( szChars.indexOf(szCurrent) >= 0 )
			{
				return nSrcPos;
			}
		}

		return -1;
	}

	public static String formatString( String pm_pattern, String[] pm_params )
	{
		if( pm_params != null && pm_params.length != 0 )
		{
			String message = pm_pattern;
			for( int i = 0; i < pm_params.length; i++ )
			{
				String param = pm_params[i];
				if( param == null )
				{
					param = "null";
				}
				// quoteReplacement keeps $ and \ in the value as plain text. Passes run in index
				// order, so "{0} of {1}" with {"3","5"} becomes "3 of 5".
				message = message.replaceAll("\\{" + i + "\\}", Matcher.quoteReplacement(param));
			}
			return message;
		}
		return pm_pattern;
	}

	// Returns the string unchanged.
	public static String prepareStringForSearch( String pm_sql )
	{

		return pm_sql;
	}
}
