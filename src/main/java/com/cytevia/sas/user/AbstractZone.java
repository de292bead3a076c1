package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;

import java.io.Serializable;

/**
 * Abstract definition for any kind of user zone. A zone corresponds to logical
 * grouping of accounts, groups and profiles.
 */
public abstract class AbstractZone implements Serializable
{
    private String      m_szDisplayName = "";
    private String      m_szID = "";

    /**
     * Implementations fill this zone's ID and display name from their backend.
     */
    public abstract void load(String szZoneID) throws BaseException;

    public abstract AbstractZone[] loadAll() throws BaseException;


    /**
     * Standard no-arg constructor.
     */
    public AbstractZone()
    {
    }

    /**
     * Standard constructor.
     * @param szID Zone ID
     * @param szName Zone display name
     */
    public AbstractZone(String szID, String szName)
    {
        m_szDisplayName = szName;
        m_szID = szID;
    }


    /**
     * Returns the zone id
     * @return Zone id
     */
    public String getId()
    {
        return m_szID;
    }

    /**
     * Returns the dispaly name of the zone
     * @return Display name
     */
    public String getDisplayName()
    {
        return m_szDisplayName;
    }


    /**
     * Assigns the zone id
     * @param id Zone id
     */
    public void setId(String id)
    {
        m_szID = id;
    }

    /**
     * Assigns the display name of the zone
     * @param szName Display name
     */
    public void setDisplayName(String szName)
    {
        m_szDisplayName = szName;
    }
}
