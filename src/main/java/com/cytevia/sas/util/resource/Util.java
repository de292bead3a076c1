package com.cytevia.sas.util.resource;

import com.cytevia.sas.event.ClientLocaleFinder;
import com.cytevia.sas.event.ClientLocaleFinderFactory;
import com.cytevia.sas.util.StringTools;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A set of utilities dealing with the formatting of the display strings retrieve
 * from a resource bundle.
 */
public class Util {

    //
    // Final variables
    //
    
    // Default resource bundle name
    private static final String DEFAULT_BUNDLE_LOCALIZATION = "SASResources";
    

    //
    // Public static methods
    //
    
    /**
     * Get the display string for the pm_key and substitute the {0}, {1}, etc. values
     * by the pm_params elements, if any, knowing that an {0} value will be replaced by
     * the pm_params[0], an {1} value by the pm_params[1], etc..
     */
    public static String getDisplayString(final String pm_bundleBasename, final String pm_key, final String[] pm_params, final Locale pm_locale) {
    	// A missing bundle throws MissingResourceException from here. Only a missing key is caught
    	// below.
    	ResourceBundle bundle = ResourceBundle.getBundle(pm_bundleBasename, pm_locale);
    	
		String text = null;
		try {
	    	text = bundle.getString(pm_key);
		}
    	catch(MissingResourceException e) {
    		// A missing key yields a visible placeholder, still passed through formatting. For
    		// example, key "a.b" gives "!! key a.b not found !!".
    		text = new StringBuffer("!! key ").append(pm_key).append(" not found !!").toString();
    	}
	    	
    	// Null params skip formatting, so any "{0}" tokens stay literal.
    	if(pm_params != null) {
	    	text = StringTools.formatString(text, pm_params);
    	}
    	
    	return text;
    }
    
    
    /**
     * Tests if a string key is defined in a resource bundle
     */
    public static boolean isStringDefined(final String pm_bundleBasename, final String pm_key, final Locale pm_locale) {
        try
        {
	    	ResourceBundle bundle = ResourceBundle.getBundle(pm_bundleBasename, pm_locale);
	    	if(bundle == null) return false;
	    	bundle.getString(pm_key);
        }
        catch (MissingResourceException e)
        {
            // Reached for a missing bundle as well as a missing key, since both raise
            // MissingResourceException.
            return false;
        }
        return true;
    }
    
    
    /**
     * Return the string that should be used to display the key message
     * associated with the pm_key.
     */
    public synchronized static String getDisplayMessage(final String pm_key) {
        // These methods lock Util.class. The overloads call each other while holding it, which the
        // reentrant lock allows.
        return getDisplayMessage(pm_key, (String [])null);
    }   
    
    
    /**
     * Get the display message for the pm_key and substitute the {0}, {1}, etc. values
     * by the pm_params elements, if any, knowing that an {0} value will be replaced by
     * the pm_params[0], an {1} value by the pm_params[1], etc..
     */
    public synchronized static String getDisplayMessage(final String pm_key, final String[] pm_params) {
        // The shorter overloads always read the SASResources bundle.
        return getDisplayMessage(DEFAULT_BUNDLE_LOCALIZATION, pm_key, pm_params);
    }

    
    /**
     * Return the string that should be used to display the key message
     * associated with the pm_key.
     */
    public synchronized static String getDisplayMessage(final String pm_bundleBasename, final String pm_key) {
        return getDisplayMessage(pm_bundleBasename, pm_key, (String [])null);
    }    
    
    
    /**
     * Get the display message for the pm_key in the given locale, without
     * any parameter substitution.
     */
    public synchronized static String getDisplayMessage(final String pm_bundleBasename, final String pm_key, final Locale pm_locale) {
        // Uses the given locale directly, bypassing the client locale lookup.
        return getDisplayString(pm_bundleBasename, pm_key, null, pm_locale);
    }

    
    /**
     * Get the display message for the pm_key and substitute the {0}, {1}, etc. values
     * by the pm_params elements, if any, knowing that an {0} value will be replaced by
     * the pm_params[0], an {1} value by the pm_params[1], etc..
     */
    public synchronized static String getDisplayMessage(final String pm_bundleBasename, final String pm_key, final String[] pm_params) {
    	// The locale comes from the client locale finder. English is used when the factory returns
    	// null.
    	ClientLocaleFinder finder = ClientLocaleFinderFactory.create();
        return getDisplayString(pm_bundleBasename, pm_key, pm_params, finder != null ? finder.getClientLocale() : Locale.ENGLISH);
    }
    

    /**
     * Test if the display message exists for the pm_key in the client locale.
     */
    public synchronized static boolean isMessageDefined(final String pm_bundleBasename, final String pm_key) {
        // Uses the same locale fallback as getDisplayMessage, so the check matches what would be
        // displayed.
        ClientLocaleFinder finder = ClientLocaleFinderFactory.create();
        return isStringDefined(pm_bundleBasename, pm_key, finder != null ? finder.getClientLocale() : Locale.ENGLISH);
    }
}
