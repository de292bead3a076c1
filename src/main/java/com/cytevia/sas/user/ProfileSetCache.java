/*
 * Keeps one process-wide list of profiles, loaded on first demand through ProfileFactory and
 * answered from memory afterwards. Lookups by ID, by zone and for a display name all go through
 * getProfiles, so any of them may trigger the load, and invalidate drops the list so the next
 * lookup reloads it.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.util.CacheInterface;
import com.cytevia.sas.util.resource.Util;

import java.util.ArrayList;

/**
 * Sinleton class used to store an internal collection of all available AbstractProfiles
 *
 * @see AbstractProfile
 */
public final class ProfileSetCache implements CacheInterface
{
    private static ProfileSetCache m_Instance = new ProfileSetCache();

    private AbstractProfile [] m_profiles;

    private ProfileSetCache ()
    {
        m_profiles = null;
    }

    public static ProfileSetCache getInstance ()
    {
        return m_Instance;
    }

    public void invalidate ()
    {
        m_profiles = null;
    }

    public AbstractProfile [] getProfiles ()
    {
        // ProfileFactory.createProfiles returns null when loading fails, so the field stays null
        // and the next call tries again; callers of getProfiles must handle a null array.
        if (m_profiles == null)
            m_profiles = ProfileFactory.createProfiles();
        return m_profiles;
    }


    public AbstractProfile get (String szProfileID)
    {
        AbstractProfile[]     Profiles = getProfiles();

        for(int i = 0; Profiles != null && i < Profiles.length; i++)
            if(Profiles[i].getID().equals(szProfileID))
                return Profiles[i];

        return null;
    }


    public AbstractProfile[] getZoneProfiles(String szZoneID)
    {
        AbstractProfile            profiles[] = getProfiles();
        ArrayList               tempList = new ArrayList();
        int                     i;

        // A failed load yields an empty array here rather than null.
        for(i = 0; profiles != null && i < profiles.length; i++)
            if(profiles[i].m_szZoneID.equals(szZoneID))
                tempList.add(profiles[i]);

        return (AbstractProfile[]) tempList.toArray(
            new AbstractProfile[tempList.size()]);
    }


    /**
     * Obtain the profile's disaply name, using it's ID
     * @param szProfileID  Profile ID
     * @return Profile display name
     */
    public String getProfileName(String szProfileID)
    {
        AbstractProfile[]     Profiles = getProfiles();

        for(int i = 0; Profiles != null && i < Profiles.length; i++)
            if(Profiles[i].getID().equals(szProfileID))
                return Profiles[i].getDisplayName();

        // An unknown ID, or a failed load, yields the localized "UnknownValue" message wrapped in
        // angle brackets instead of null.
        return new StringBuffer("<").append(Util.getDisplayMessage(
            "UnknownValue")).append(">").toString();
    }

}
