/*
 * Reports English as the client locale in every case, with no lookup of the caller.
 */
package com.cytevia.clrt.event;

import com.cytevia.sas.event.ClientLocaleFinder;

import java.util.Locale;

public class ClientLocaleFinderImpl implements ClientLocaleFinder{

	public java.util.Locale getClientLocale()
	{
           return Locale.ENGLISH;
    }

}
