package com.cytevia.clrt.event;

import java.util.Locale;

public class ClientLocaleFinderImpl{

	public java.util.Locale getClientLocale()
	{
           return Locale.ENGLISH;
    }

}
