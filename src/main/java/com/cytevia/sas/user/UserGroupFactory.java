/*
 * Creates user groups of the class named by the "usergroup-class" configuration entry, read once
 * at class initialisation. A group can be made empty, loaded by id, loaded as the full set, or
 * copied from another group. Failures come back as null; UserGroupSetCache stores that null and
 * calls createUserGroups again at its next read.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.resource.configuration.EventConf1000;
import com.cytevia.sas.util.Util;

import java.lang.reflect.Constructor;

/**
 * This class is responsible for creating UserGroup instances through instantiation
 * of configured implementation classes. These implementation classes are initiated
 * from configuration.
 *
 * It is the responsibility of the <code>AbstractUserGroup</code> instances created
 * here to load themselves.
 */

public class UserGroupFactory
{
    private static String m_szUserGroupClass =
            Configuration.getImplementationClass("usergroup-class");

        /**
     * Create an <code>AbstractUserGroup</code> instance and load it.
     */
    public static AbstractUserGroup createUserGroup(String p_szGroupID)
    {
      try
      {
        AbstractUserGroup grp = (AbstractUserGroup)Util.instantiateClass(m_szUserGroupClass);
        grp.load(p_szGroupID);
        return grp;
      }
      catch (BaseException ex)
      {
        return null;
      }
    }
    public static AbstractUserGroup[] createUserGroups()
    {
      try
      {
        AbstractUserGroup grp = (AbstractUserGroup)Util.instantiateClass(m_szUserGroupClass);
        // The instance only serves as a loader for loadAll.
        return grp.loadAll();
      }
      catch (BaseException ex)
      {
        return null;
      }
    }

    /**
     * Copies a group by reflection, so the configured class must offer a public constructor taking
     * an AbstractUserGroup, as SASUserGroup does.
     */
    public static AbstractUserGroup duplicateUserGroup(AbstractUserGroup p_grp)
    {
      Constructor      co  = null;
      AbstractUserGroup grp = null;

      try
      {
       Class classObject =  Class.forName(UserGroupFactory.m_szUserGroupClass);
       co  = classObject.getConstructor(new Class[] { AbstractUserGroup.class } );
       grp = (AbstractUserGroup)co.newInstance(new Object[] { p_grp } );
      }
      catch (Exception ex)
      {
        // Any failure, from a missing class or constructor to an exception inside the constructor,
        // raises EventConf1000 naming the configured class and yields null.
        new EventConf1000(UserGroupFactory.m_szUserGroupClass, ex);
        grp = null;
      }
       return grp;
    }

    public static AbstractUserGroup createUserGroup()
    {
      try
      {
       AbstractUserGroup userGroup = (AbstractUserGroup)Util.instantiateClass(m_szUserGroupClass);
       return userGroup;
      }
      catch (BaseException ex)
      {
        return null;
      }
    }

}
