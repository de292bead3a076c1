/*
 * Holds a parameter name with a sort direction, which getAscendingText renders as ASC or DESC.
 */
package com.cytevia.sas.database;

public class OrderByParameter extends AbstractParameter
{

	private boolean m_ascending;

	public OrderByParameter(String pm_name, boolean pm_ascending)
	{
		super(pm_name);

		m_ascending = pm_ascending;
	}

	public boolean isAscending()
	{
		return m_ascending;
	}

	public String getAscendingText()
	{
		return isAscending() ? "ASC" : "DESC";
	}
}
