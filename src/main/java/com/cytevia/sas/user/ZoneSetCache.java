/*
 * Keeps one shared in-memory array of all zones, filled from ZoneFactory on first read and after
 * invalidate. It resolves zone ids to zones or display names by linear search.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.util.CacheInterface;
import com.cytevia.sas.util.resource.Util;

/**
 * This class is responsible for maintaining a complete list of zones in memory,
 * and making it available to clients.
 */
public class ZoneSetCache implements CacheInterface
{
    private static ZoneSetCache m_Instance = new ZoneSetCache();

    private AbstractZone[] m_zones = null;

    public static ZoneSetCache getInstance()
    {
        return m_Instance;
    }

    public void invalidate()
    {
        m_zones = null;
    }

    public AbstractZone[] getAll()
    {
        if (m_zones == null)
        {
            // A null result is kept, so the next call loads again; the loops below treat null as
            // no zones.
            m_zones = ZoneFactory.createZones();
        }
        return m_zones;
    }
    public AbstractZone get(String p_szZoneID)
    {
      AbstractZone[] z = getAll();
      for (int i = 0; z != null && i < z.length; ++i)
        if (z[i].getId().equals(p_szZoneID))
           return z[i];
      return null;
    }
    public String getZoneName(String p_szZoneID)
    {
        AbstractZone[] zoneList = getAll();
        for (int idx = 0; zoneList != null && idx < zoneList.length; ++idx)
            if (zoneList[idx].getId().equals(p_szZoneID))
                return zoneList[idx].getDisplayName();
        // An unknown id, or no zones at all, yields the UnknownValue message wrapped in angle
        // brackets instead of null.
        return new StringBuffer("<").append(Util.getDisplayMessage("UnknownValue")).append(">").toString();
    }
}
