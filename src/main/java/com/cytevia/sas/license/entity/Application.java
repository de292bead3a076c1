package com.cytevia.sas.license.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: Application.java</p>
 * <p>Description: Represent an application.</p>
 */
public class Application extends AbstractElement {
	/* Contains all application's modules. */
	private List m_modules;

	/**
	 * Create an application instance.
	 *
	 * @param pm_name the element's name.
	 * @param pm_description the description.
	 */
	public Application(String pm_name, String pm_description) {
		super(pm_name, pm_description);
		m_activationDate = new Date();
		m_expirationDate = new Date();
	}

	/**
	 * Create an applicaton instance.
	 *
	 * @param pm_name the name.
	 * @param pm_description the description.
	 * @param pm_modules the set of modules.
	 */
	public Application(String pm_name, String pm_description, List pm_modules) {
		this(pm_name, pm_description);
		m_modules = pm_modules;
	}

	/**
	 * Setter for modules.
	 *
	 * @param pm_modules modules to set.
	 */
	public void setModules(List pm_modules) {
		m_modules = pm_modules;
	}

	/**
	 * Grab the value of modules.
	 *
	 * @return the modules.
	 */
	public List getModules() {
		if(m_modules == null) {
			m_modules = new ArrayList();
		}
		return m_modules;
	}

	/**
	 * hashCode() overwritten.
	 * @return the hashcode.
	 */
	public int hashCode() {
		return m_name.hashCode();
	}

	/**
	 * equals() overwritten.
	 *
	 * @param pm_target the object to compare to.
	 * @return the result.
	 */
	public boolean equals(Object pm_target) {
		if (!(pm_target instanceof Application)) {
			return false;
		}
		return ((Application) pm_target).getName().equals(getName());
	}

    /**
     * Debug method.  Dumps structure to console.
     */
    public void dump() {
    	System.out.println("Application");
    	System.out.println("- name: " + getName());
    	System.out.println("- desc: " + getDescription());
    	System.out.println("- activation: " + getActivationDate());
    	System.out.println("- expiration: " + getExpirationDate());
    	System.out.println("Granted module(s)");

    	Iterator iterator = getModules().iterator();
    	while(iterator.hasNext()) {
    		Module module = (Module) iterator.next();
	    	System.out.println("-- name: " + module.getName());
	    	System.out.println("-- desc: " + module.getDescription());
	    	System.out.println("-- activation: " + module.getActivationDate());
	    	System.out.println("-- expiration: " + module.getExpirationDate());
    	}
    }
}
