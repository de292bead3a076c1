package com.cytevia.sas.license;

/**
 * <p>Title: LicenseFactory.java</p>
 * <p>Description: Export license instances.</p>
 */
public class LicenseFactory {
	/**
	 * Create a license instance.
	 * @return the license instance.
	 */
	public static License create() {
		return new SecuredXmlLicense();
	}
}
