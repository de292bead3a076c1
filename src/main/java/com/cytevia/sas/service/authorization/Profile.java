package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.Zone;

import java.util.Date;

/**
 * This interface defines the base properties for a profile. A profile is a
 *
 * security object attached to an operator. A profile contains the grant rights
 * defined for every modules.
 */
public interface Profile {
    /**
     * Returns the id of the profile.<br>
     *
     * @return the id of the profile
     */
    public String getId();

    /**
     * Returns the name of the profile.<br>
     *
     * @return the name of the profile
     */
    public String getName();

    /**
     * Returns the creation date of the profile.<br>
     *
     * @return the creation date of the profile
     */
    public Date getCreationDate();

    /**
     * Returns the last update date of the profile.<br>
     *
     * @return the last update date of the profile
     */
    public Date getLastUpdateDate();

    /**
     * Returns true if the profile is active, false otherwise.<br>
     *
     * @return true if the profile is active, false otherwise
     */
    public boolean isEnabled();

    /**
     * Returns a remark about the profile.<br>
     *
     * @return a remark about the profile
     */
    public String getRemark();

    /**
     * Returns true if the profile is deleted, false otherwise.<br>
     *
     * @return true if the profile is deleted, false otherwise
     */
    public boolean isDeleted();

    /**
     * Returns the master zone for the profile.<br>
     *
     * @return the master zone for the profile
     */
    public Zone getMasterZone();

    /**
     * Returns true if the profile is a standard, false otherwise.<br>
     *
     * @return true if the profile is a standard, false otherwise
     */
    public boolean isStandard();

    /**
     * Returns true if the profile has master zone write access, false otherwise.<br>
     *
     * @return true if the profile has master zone write access, false otherwise
     */
    public boolean hasMasterZoneWriteAccess() throws BaseException;
}
