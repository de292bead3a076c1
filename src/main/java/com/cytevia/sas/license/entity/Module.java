package com.cytevia.sas.license.entity;

/**
 * <p>Title: Module.java</p>
 * <p>Description: Represents an application module.</p>
 */
public class Module extends AbstractElement {
	private Application m_application;

	/**
	 * Create a module instance.
	 *
	 * @param pm_name the name.
	 * @param pm_description the description.
	 * @param pm_application the parent application.
	 */
	public Module(String pm_name, String pm_description, Application pm_application) {
		super(pm_name, pm_description);
		m_application = pm_application;
	}

	/**
	 * Getter for application.
	 *
	 * @return the parent application.
	 */
	public Application getApplication() {
		return m_application;
	}

	/**
	 * equals() overwritten.
	 *
	 * @param pm_target the object to compare to.
	 * @return the result.
	 */
	public boolean equals(Object pm_target) {
		if(!(pm_target instanceof Module)) {
			return false;
		}

		Module module = (Module) pm_target;
		if(!module.getApplication().equals(getApplication())) {
			return false;
		}

		return module.getName().equals(getName());
	}
}
