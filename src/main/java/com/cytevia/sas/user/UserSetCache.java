/*
 * Keeps one shared in-memory array of all users, loaded from UserFactory on first read and again
 * after invalidate.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.util.CacheInterface;

public final class UserSetCache implements CacheInterface
{
    private static UserSetCache m_Instance = new UserSetCache();

    private AbstractUser[] m_users = null;

    /**
     * Singleton, must be retrieved using getInstance.
     */
    private UserSetCache()
    {
    }

    public static UserSetCache getInstance()
    {
        return m_Instance;
    }

    public void invalidate()
    {
        m_users = null;
    }

    public AbstractUser[] getAll()
    {
        if (m_users == null)
        {
            // A null result is kept, so the next call loads again.
            m_users = UserFactory.createUsers();
        }
        return m_users;
    }
    public AbstractUser get(String p_szUserID)
    {

      AbstractUser[] u = getAll();
      for (int i = 0; u != null && i < u.length; ++i)
        if (u[i].getName().equals(p_szUserID))
           return u[i];
      return null;
    }
    public String getDisplayName(String p_szUserName)
    {
        AbstractUser u = get(p_szUserName);
        // An unknown name falls back to the name passed in.
        return u == null ? p_szUserName : u.getDisplayName();
    }
}
