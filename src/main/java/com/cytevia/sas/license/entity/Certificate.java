package com.cytevia.sas.license.entity;

import com.cytevia.sas.event.resource.debug.EventDbug9998;
import com.cytevia.sas.util.Time;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * <p>Title: Certificate.java</p>
 * <p>Description: Represents the system's certificate (license).
 * It is a compound of acitve applications and their attached modules.</p>
 */
public class Certificate {
	private LinkedHashMap m_applications;
	private String m_origBuiltBy;
	private String m_latestBuiltBy;
	private String m_builtFor;
	private int m_numberOfUsers;
	private int licensedOrgUnitsCount;

	/**
	 * Getter for found applications.
	 *
	 * @return the applications, keyed by name.
	 */
	public LinkedHashMap getApplications() {
		return m_applications;
	}

	/**
	 * Setter for found applications.
	 */
	public void setApplications(LinkedHashMap pm_applications) {
		m_applications = pm_applications;
	}

	/**
	 * Setter for builder.
	 */
	public void setOrigBuiltBy(String pm_by) {
		m_origBuiltBy = pm_by;
	}

	/**
	 * Getter for builder.
	 */
	public String getOrigBuiltBy() {
		return m_origBuiltBy;
	}

	/**
	 * Setter for latest builder.
	 */
	public void setLatestBuiltBy(String pm_by) {
		m_latestBuiltBy = pm_by;
	}

	/**
	 * Getter for latest builder.
	 */
	public String getLatestBuiltBy() {
		return m_latestBuiltBy;
	}

	/**
	 * Setter for built for.
	 */
	public void setBuiltFor(String pm_for) {
		m_builtFor = pm_for;
	}

	/**
	 * Getter for built for.
	 */
	public String getBuiltFor() {
		return m_builtFor;
	}

	/**
	 * Check if a certain application is granted.
	 *
	 * @param pm_applicationName the application's name.
	 * @return success/failure.
	 */
	public boolean isGranted(String pm_applicationName) {
		// No applications granted.
		if(m_applications == null || m_applications.size() == 0) {
			return false;
		}

		// Query the application.
		Application application = (Application) m_applications.get(pm_applicationName);

		// Was not attached to the license.
		if(application == null) {
			return false;
		}

		// Today must lie between the activation and expiration days.
		Date current = Time.startOfDay(new Date());
		Date activation = Time.startOfDay(application.getActivationDate());
		if(current.compareTo(activation) < 0) {
			new EventDbug9998("Invalid application activation date: " + activation);
			return false;
		}

		Date expiration = Time.endOfDay(application.getExpirationDate());
		if(current.compareTo(expiration) > 0) {
			new EventDbug9998("Invalid application expiration date: " + expiration);
			return false;
		}

		return true;
	}

	/**
	 * Check if a certain module of an application is granted.
	 *
	 * @param pm_applicationName the application's name.
	 * @param pm_moduleName the module's name.
	 * @return success/failure.
	 */
	public boolean isGranted(String pm_applicationName, String pm_moduleName) {
		// Check first the application.
		if(!isGranted(pm_applicationName)) {
			return false;
		}

		// Grab the application instance.
		Application application = (Application) m_applications.get(pm_applicationName);
		if(application == null) {
			return false;
		}

		// Now iterate for the module.
		boolean result = false;
		Module module = null;
		Iterator iterator = application.getModules().iterator();
		while(iterator.hasNext()) {
			module = (Module) iterator.next();
			if(module.getName().equals(pm_moduleName)) {
				result = true;
				break;
			}
		}

		// The module was not found.
		if(!result) {
			return false;
		}

		// Now check its activation and expiration dates.
		Date current = Time.startOfDay(new Date());

		if(module.getActivationDate() != null) {
			Date activation = Time.startOfDay(module.getActivationDate());
			if(current.compareTo(activation) < 0) {
				new EventDbug9998("Invalid module activation date: " + activation);
				return false;
			}
		}

		if(module.getExpirationDate() != null) {
			Date expiration = Time.endOfDay(module.getExpirationDate());
			if(current.compareTo(expiration) > 0) {
				new EventDbug9998("Invalid module expiration date: " + expiration);
				return false;
			}
		}

		return true;
	}

	public int getNumberOfUsers() {
		return m_numberOfUsers;
	}

	public void setNumberOfUsers(int m_numberOfUsers) {
		this.m_numberOfUsers = m_numberOfUsers;
	}

	public int getLicensedOrgUnitsCount() {
		return licensedOrgUnitsCount;
	}

	public void setLicensedOrgUnitsCount(int licensedOrgUnitsCount) {
		this.licensedOrgUnitsCount = licensedOrgUnitsCount;
	}
	
}
