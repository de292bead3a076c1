package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

/**
 * Factory class for all SAS profiles. This isolates the profile creation
 * from the calling code.
 *
 */
public class ProfileFactory
{
    // Profile class used to build profiles with
    private static String m_szProfileClass =
        Configuration.getImplementationClass("profile-class");


    /**
     * Loads a specific profile
     *
     * @param szProfileID Profile ID of the profile to load
     * @return The loaded AbstractProfile implementation, or null if loading fails
     */
    public static AbstractProfile createProfile(String szProfileID)
    {
        try
        {
            AbstractProfile     profile;

            profile = (AbstractProfile) Util.instantiateClass(
                m_szProfileClass);
            profile.load(szProfileID);
            return profile;
        }
        catch(BaseException e)
        {
            return null;
        }
    }


    /**
     * Loads all the profiles
     *
     * @return The loaded AbstractProfile[] array, or null if loading fails
     */
    public static AbstractProfile[] createProfiles()
    {
        try
        {
            AbstractProfile     profile;

            profile = (AbstractProfile) Util.instantiateClass(
                m_szProfileClass);
            return profile.loadAll();
        }
        catch(BaseException e)
        {
            return null;
        }
    }

}
