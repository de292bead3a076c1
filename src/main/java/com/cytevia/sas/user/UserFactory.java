/*
 * Creates user objects of the class named by the "user-class" configuration entry, read once at
 * class initialisation. Each method turns a BaseException from instantiation or loading into a
 * null result, so callers check for null instead of catching.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

public class UserFactory
{
  private static String m_szUserClass = Configuration.getImplementationClass("user-class");

    public static AbstractUser createUser(String p_szUserID)
    {
      try
      {
        AbstractUser user = (AbstractUser)Util.instantiateClass(m_szUserClass);
        // A user whose load fails, such as one with an unknown id, is dropped and null is
        // returned.
        user.load(p_szUserID);
        return user;
      }
      catch (BaseException ex)
      {
        return null;
      }
    }


   /**
     * Create a temporary user holding only a name and password. The user does not have a valid id,
     * and is not persisted in the database.
     */
    public static AbstractUser createUser(String p_szUserID, String p_szPassword)
    {
      try
      {
        AbstractUser user = (AbstractUser)Util.instantiateClass(m_szUserClass);
        // Only the name and password are set; no load runs.
        user.setName(p_szUserID);
        user.setPassword(p_szPassword);
        return user;
      }
      catch (BaseException ex)
      {
        return null;
      }
    }

    public static AbstractUser createUser()
    {
      try
      {
       AbstractUser user = (AbstractUser)Util.instantiateClass(m_szUserClass);
       return user;
      }
      catch (BaseException ex)
      {
        return null;
      }
    }
    public static AbstractUser[] createUsers()
    {
      try
      {
        AbstractUser user = (AbstractUser)Util.instantiateClass(m_szUserClass);
       // The new instance acts only as a loader and is discarded once loadAll returns.
       return user.loadAll();
      }
      catch (BaseException ex)
      {
        return null;
      }
    }

}
