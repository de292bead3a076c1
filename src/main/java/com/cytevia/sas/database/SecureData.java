package com.cytevia.sas.database;

import com.cytevia.sas.event.resource.system.EventSysm1000;
import com.cytevia.sas.util.SortableItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this class is to define an object structure that will contain a list of RecordSet and the output parameters
 * returned by execution of a stored procedure.
 */
public class SecureData
{		
	private int m_errorCode;
	private String m_errorMessage;
	private String m_procedureVersion;

	/*
	 *	It is a list of unsorted items that is used to serve as a criterion to sort recordSet
	 */
	private List m_rowSet;
	private List m_recordSet;
	
	private int m_dbRowCount;
	private long m_elapsedTime;
	private Map m_outParameters;	
	private DbType m_dbType;

	/**
	 * constructor
	 * @param pm_outParameters Output parameters of the stored procedure.
	 * @param pm_rowSet the row keys returned by the stored procedure.
	 * @param pm_dbType the type of database used.
	 */
	public SecureData(Map pm_outParameters, List pm_rowSet, DbType pm_dbType)
	{
		this.m_rowSet = pm_rowSet;
		this.m_outParameters = pm_outParameters;
		this.m_dbType = pm_dbType; 

		// Gets the error code from the output parameters.
		Object errorCode = getOutputParameter("@po_error");
		/*
		 *	Falls back to the parameter named "xerror" when "po_error" is not returned
		 */
		if (errorCode == null)
		{
			errorCode = getOutputParameter("@xerror");
		}

		// Needs to handle various datatypes as values can be returned in various ways.
		if (errorCode instanceof BigDecimal) 
		{
			m_errorCode = ((BigDecimal)errorCode).intValue();  
		} 
		else if (errorCode instanceof Integer) 
		{
			m_errorCode = ((Integer)errorCode).intValue();  
		} 
		else if (errorCode instanceof String) 
		{
			m_errorCode = Integer.parseInt((String)errorCode);
		}
		else if (errorCode == null) 
		{
			m_errorCode = 0;
		}

		m_errorMessage = (String)getOutputParameter("@po_error_message");
		m_procedureVersion = (String)getOutputParameter("@po_version");
		Object rowCount    = getOutputParameter("@po_nbrecord");
		
		if (rowCount != null) 
		{
			// A row count that is not a BigDecimal is cast to String and parsed.
			m_dbRowCount  = rowCount instanceof BigDecimal ? ((BigDecimal)rowCount).intValue() : Integer.parseInt((String)rowCount);
		}
		
		// If an error occurred, raises an event.
		if (m_errorCode != 0)
		{
			new EventSysm1000(new StringBuffer("error in the stored procedure call - version: ").append(m_procedureVersion).append(" error: ").append(m_errorCode).append(" message: ").append(m_errorMessage).toString(), null);
		}
	}

	/**
	 * Gets the number of records contained in the database for the current query.
	 * @return The number of records contained in the database for the current query.
	 */
	public int getDbRowCount()
	{
		return m_dbRowCount;
	}
	
	public List getRowSetList()
	{
		return m_rowSet;
	}

	public void setData(List pm_recordSet, boolean pm_sort)
	{
		if (pm_sort)
		{
			setData(pm_recordSet);
		}
		else
		{
			// Keeps the caller's list as given, unordered.
			m_recordSet = pm_recordSet;
		}
	}
	/**
	 * Sets the data, sorted in the order of the row keys.
	 * @param pm_recordSet the records returned by the persistence layer
	 */
	public void setData(List pm_recordSet)
	{
		List unsortedItems = pm_recordSet;

		// Reuses the record list so a second call replaces the previous result.
		if (m_recordSet == null)
		{
			m_recordSet = new ArrayList();
		}
		else
		{
			m_recordSet.clear();
		}
		/*
		 *	If has criterion
		 */ 
		if (m_rowSet != null && m_rowSet.size() != 0)
		{
			Iterator sortedItems = m_rowSet.iterator();
	
			SortableItem item;
			/*
			 *	Uses the sort criterion
			 */
			while (sortedItems.hasNext())
			{		
				// Keys are compared as strings, so a numeric key 42 matches an item whose id is
				// "42".
				String id = sortedItems.next().toString();

				for (int i=0;  i<unsortedItems.size(); i++)
				{				
					item = (SortableItem) unsortedItems.get(i);
	
					if (id.equals(item.getId()))
					{
						m_recordSet.add(item);
						
						// Matched items are removed from the caller's list, which shortens later
						// scans. Items whose id is not among the keys are dropped from the result.
						unsortedItems.remove(item);
						
						break;
					}
				}
			}

		}
		else if (unsortedItems != null)
		{
			// Without row keys there is no order to follow, so the records are kept as given.
			m_recordSet.addAll(unsortedItems);
		}
	}

	/**
	 * Returns the data
	 * @return Returns the records of the SecureData object
	 */
	public List getData()
	{
		return m_recordSet;
	}

	/**
	 * Gets the version string returned by the stored procedure called.
	 * @return The version string.
	 */
	public String getProcedureVersion()
	{
		return m_procedureVersion;
	}

	/**
	 * Gets the error message returned by the stored procedure called.
	 * @return The error message.
	 */
	public String getErrorMessage()
	{
		return m_errorMessage;
	}

	/**
	 * Gets the error code returned by the stored procedure called.
	 * @return The error code.
	 */
	public int getErrorCode()
	{
		return m_errorCode;
	}

	/**
	 * Sets the elapsed time for the DB request.
	 * @param pm_time Time to set.
	 */
	public void setElapsedTime(long pm_time)
	{
		m_elapsedTime = pm_time;
	}

	/**
	 * Gets the elapsed time for executing the last DB request.
	 * @return The elapsed time for executing the last DB request.
	 */
	public long getElapsedTime()
	{
		return m_elapsedTime;
	}

	/**
	 * Gets the value of an output parameter.
	 * @param pm_parameterName Name of output parameter to get.
	 * @return The value of the parameter, as it was received from the database.
	 */
	public Object getOutputParameter(String pm_parameterName)
	{
		// On Oracle, output parameter names use the "v_" prefix instead of "@".
		if ((m_dbType != null) && (m_dbType == DbType.ORACLE))
		{
			pm_parameterName = pm_parameterName.replaceAll("@", "v_");
		}
		return m_outParameters.get(pm_parameterName);
	}

	/**
	 * Gets the value of an output parameter as an integer.
	 * @param pm_parameterName Name of output parameter to get.
	 * @return The value of the parameter, transformed into an int (if necessary).
	 */
	public int getOutputIntParameter(String pm_parameterName)
	{
		// The name is mapped as in getOutputParameter. A missing parameter reaches
		// Integer.parseInt(null) and throws NumberFormatException.
		Object value = getOutputParameter(pm_parameterName);
		return (value instanceof BigDecimal) ? ((BigDecimal)value).intValue() : Integer.parseInt((String)value);
	}
}
