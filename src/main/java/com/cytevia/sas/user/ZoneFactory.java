package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

/**
 * This class is responsible for creating Zone instances through instantiation of configured
 * implementation classes. the class to use is determined by the zone-class value in the configuration.
 *
 * It is the responsibility of the <code>Zone</code> instances created here to load
 * themselves.
 */
public class ZoneFactory
{
    private static String m_szZoneClass = Configuration.getImplementationClass("zone-class");

    public static AbstractZone createZone(String p_szZoneID)
    {
      try
      {
        AbstractZone zone = (AbstractZone)Util.instantiateClass(m_szZoneClass);
        zone.load(p_szZoneID);
        return zone;
      }
      catch (BaseException ex)
      {
        return null;
      }
    }

    public static AbstractZone createZone()
    {
      try
      {
        AbstractZone zone = (AbstractZone)Util.instantiateClass(m_szZoneClass);
        return zone;
      }
      catch (BaseException ex)
      {
        return null;
      }
    }
    public static AbstractZone[] createZones()
    {
      try
      {
        AbstractZone zone = (AbstractZone)Util.instantiateClass(m_szZoneClass);
        return zone.loadAll();
      }
      catch (BaseException ex)
      {
        return null;
      }
    }
}
