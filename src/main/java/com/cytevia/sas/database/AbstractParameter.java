package com.cytevia.sas.database;

/**
 * A named search parameter of a stored procedure call, serialized by SecureParameter.
 */
public abstract class AbstractParameter
{
	private String m_name;

	public AbstractParameter(String pm_name)
	{
		m_name = pm_name;
	}

	public String getName()
	{
		return m_name;
	}
}
