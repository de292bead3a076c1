package com.cytevia.sas.module;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.resource.Util;

import java.io.Serializable;

/**
 * AbstractApplication.java
 * 
 * The base class for a SAS application. Applications are instantiations of
 * collections of modules within a given business situation. They are
 * instantiated to the actual specific implementations and so are customisable
 * to specific enterprise processes.
 */
abstract public class AbstractApplication implements Serializable
{
	/**
	 * The name of the message bundle to lookup application specific messages.
	 */
	public static final String	APPLICATION_BUNDLE_BASENAME = "Application";

	/**
	 * The unique id of the application.
	 */
	protected String						m_id;

	/**
	 * The displayable name of the application. May have a default message
	 * otherwise is current m_id.
	 */
	protected String						m_name;

	/**
	 * The version of the application.
	 */
	protected String						m_version;

	public AbstractApplication()
	{
		super();
	}

	public String getId()
	{
		return m_id;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * Gets the localised name for the Application.
	 * 
	 * @return A String containing the local name of the Application.
	 */
	public String getLocalName()
	{
		if (Util.isMessageDefined(APPLICATION_BUNDLE_BASENAME, m_id + "Application"))
		{
			return Util.getDisplayMessage(APPLICATION_BUNDLE_BASENAME, m_id + "Application");
		}
		else
		{
			return getName();
		}
	}

	public String getVersion()
	{
		return m_version;
	}

	abstract public void load(String pm_id) throws BaseException;

	abstract public AbstractApplication[] loadAll() throws BaseException;
}
