package com.cytevia.sas.database;

import com.cytevia.sas.util.xml.XmlDocument;

/**
 * The database login of a domain node: its name and description, and the user name and password
 * to connect with. DomainNodeLoginParser reads and writes them.
 */
public class DomainNodeLogin
{
	private String m_name;
	private String m_description;
	private String m_user;
	private String m_password;

	private DomainNodeLogin(String pm_name, String pm_description, String pm_user, String pm_password)
	{
		m_name = pm_name;
		m_description = pm_description;
		m_user = pm_user;
		m_password = pm_password;
	}

	/**
	 * Creates a login from its values.
	 */
	public static DomainNodeLogin create(String pm_name, String pm_description, String pm_user, String pm_password)
	{
		return new DomainNodeLogin(pm_name, pm_description, pm_user, pm_password);
	}

	/**
	 * Reads the login of a domain node from the <DATABASE> section of a configuration, following
	 * a <FILE> reference when the node has no <USER>.
	 * @see DomainNodeLoginParser#parse(String, String, XmlDocument, String)
	 */
	public static DomainNodeLogin create(String pm_domainNodeName, String pm_optionalSubDirectory, XmlDocument pm_configuration, String pm_configurationDescription)
		throws Exception
	{
		return DomainNodeLoginParser.parse(pm_domainNodeName, pm_optionalSubDirectory, pm_configuration, pm_configurationDescription);
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public String getUser()
	{
		return m_user;
	}

	public String getPassword()
	{
		return m_password;
	}
}
