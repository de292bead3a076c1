package com.cytevia.sas.license.entity;

import java.util.Date;

/**
 * <p>Title: AbstractElement.java</p>
 * <p>Description: Maintains every element in the system.</p>
 */
public class AbstractElement {
	protected String m_name;
	protected String m_description;
	protected Date m_activationDate;
	protected Date m_expirationDate;

	/**
	 * Creates an element instance.
	 *
	 * @param pm_name the name.
	 * @param pm_description description.
	 */
	public AbstractElement(String pm_name, String pm_description) {
		m_name = pm_name;
		m_description = pm_description;
	}

	/**
	 * Grab the element's name.
	 *
	 * @return the name.
	 */
	public  String getName() {
		return m_name;
	}

	/**
	 * Setter for description.
	 *
	 * @param pm_value description to set.
	 */
	public void setDescription(String pm_value) {
		m_description = pm_value;
	}

	/**
	 * Grab the element's description.
	 *
	 * @return the description.
	 */
	public  String getDescription() {
		return m_description;
	}

	/**
	 * Setter for activation date.
	 *
	 * @param pm_date activation date to set.
	 */
	public void setActivationDate(Date pm_date) {
		m_activationDate = pm_date;
	}

	/**
	 * Grab the element's activation date.
	 *
	 * @return the activation date.
	 */
	public Date getActivationDate() {
		return m_activationDate;
	}

	/**
	 * Grab the element's expiration date.
	 *
	 * @return the expiration date.
	 */
	public Date getExpirationDate() {
		return m_expirationDate;
	}

	/**
	 * Setter for expiration date.
	 *
	 * @param pm_date expiration date to set.
	 */
	public void setExpirationDate(Date pm_date) {
		m_expirationDate = pm_date;
	}
}
