/*
 * Keeps one shared in-memory array of all user groups, loaded from UserGroupFactory on first use
 * and again after each invalidate call. Lookup by id, name queries and membership checks all scan
 * that array linearly.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.util.CacheInterface;

public final class UserGroupSetCache implements CacheInterface
{
    private static UserGroupSetCache m_Instance = new UserGroupSetCache();
    private AbstractUserGroup[]        m_groups = null;

    /**
     * Singleton, must be retrieved using getInstance.
     */
    private UserGroupSetCache()
    {
    }

    public static UserGroupSetCache getInstance()
    {
        return m_Instance;
    }

    public void invalidate()
    {
       m_groups = null;
    }

    public AbstractUserGroup[] getAll()
    {
      if (m_groups == null)
      {
         // A null result is stored as is, so the next call tries again; the loops below treat null
         // as no groups.
         m_groups = UserGroupFactory.createUserGroups();
      }
      return m_groups;
    }
    public AbstractUserGroup get(String p_szGroupID)
    {
      AbstractUserGroup[] g = getAll();
      for (int i = 0; g != null && i < g.length; ++i)
        if (g[i].getId().equals(p_szGroupID))
           return g[i];
      return null;
    }

    public String getName(String p_szGroupID)
    {
        AbstractUserGroup g = get(p_szGroupID);
        // An unknown id gives an empty string rather than null.
        return g == null ? "" : g.getDisplayName();
    }
    private boolean isMember(String p_szMemberId, boolean p_bIsGroup)
    {
      AbstractUserGroup[] g = getAll();
      for (int i = 0; g != null && i < g.length; ++i)
      {
          // Returns true at the first group holding the id with the given flag; with no groups
          // loaded the answer is false.
          if (g[i].findMember(p_szMemberId, p_bIsGroup) != null)
             return true;
      }
      return false;
    }

    public boolean userIsMember(String p_szUserName)
    {
      return isMember(p_szUserName, false);
    }
    public boolean groupIsMember(String p_szGroupID)
    {
        return isMember(p_szGroupID, true);
    }
}
