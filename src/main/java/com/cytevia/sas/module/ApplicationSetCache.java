/*
 * Holds the full application list in one shared instance, filled through ApplicationFactory on
 * first use and dropped by invalidate so the next lookup reloads it. Lookups by id scan the cached
 * array in order. A failed load leaves the array null, so each later call tries the load again.
 */
package com.cytevia.sas.module;

import com.cytevia.sas.event.resource.system.EventSysm1021;
import com.cytevia.sas.util.CacheInterface;

/**
 * ApplicationSetCache.java
 * 
 * The globally accessible cache of applications.
 */
public final class ApplicationSetCache  implements CacheInterface
{
	private static ApplicationSetCache	m_instance;
	private AbstractApplication[]				m_applications;

	private ApplicationSetCache()
	{ // Singleton, use getInstance()
	}

	/**
	 * Synchronised so that concurrent first calls still produce a single instance.
	 */
	public static synchronized ApplicationSetCache getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new ApplicationSetCache();
		}
		return m_instance;
	}

	public AbstractApplication[] get()
	{
		if (m_applications == null)
		{
			m_applications = ApplicationFactory.createApplications();
		}
		return m_applications;
	}

	public AbstractApplication get(String pm_applicationId)
	{
		if (m_applications == null)
		{
			m_applications = get();
		}
		if (m_applications == null)
		{
			return null;
		}
		else
		{
			for (int i = 0; i < m_applications.length; i++)
			{
				// Exact, case-sensitive match on the id; the first matching entry wins.
				if (m_applications[i].getId().equals(pm_applicationId))
				{
					return m_applications[i];
				}
			}
		}
		return null;
	}

	public AbstractApplication fromId(String pm_applicationId)
	{
		if (m_applications == null)
		{
			m_applications = get();
		}
		if (m_applications == null)
		{
			return null;
		}
		else
		{
			for (int i = 0; i < m_applications.length; i++)
			{
				if (m_applications[i].getId().equals(pm_applicationId))
				{
					return m_applications[i];
				}
			}
		}
		return null;
	}

  public boolean isDefined(String pm_applicationId)
  {
    // Goes through the singleton rather than this, which is the same object because the
    // constructor is private.
    return (ApplicationSetCache.getInstance().fromId(pm_applicationId) != null ? true : false);
  }

	public void invalidate()
	{
		// An EventSysm1021 carrying this class name is created before the array is cleared.
		new EventSysm1021(this.getClass().getName());
		m_applications = null;
	}
}
