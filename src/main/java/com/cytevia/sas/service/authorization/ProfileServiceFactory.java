package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.ProfileServiceImpl;
import com.cytevia.sas.util.Util;

/**
 * This is the profile service factory.<br>
 */
public class ProfileServiceFactory {
    /** The profile service class name */
    public static final String m_profileServiceClassName =
        ProfileServiceImpl.class.getName();

    /**
     * Instantiates the profile service
     *
     * @return a new instance of the profile service
     */
    public static ProfileService createProfileService() {
        // A BaseException gives null, so callers must check the result.
        try {
            return (ProfileService) Util
                .instantiateClass(m_profileServiceClassName);
        } catch (
            BaseException e) {
            return null;
        }
    }
}
