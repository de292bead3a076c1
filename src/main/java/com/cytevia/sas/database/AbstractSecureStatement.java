package com.cytevia.sas.database;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.resource.system.EventSysm1000;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.QueryResponse;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.map.Procedure;
import org.apache.cayenne.query.ProcedureQuery;

/**
 * A call of a stored procedure of the SCDB database, mapped in the Cayenne DataMap, with the
 * parameters given by name.
 */
public abstract class AbstractSecureStatement
{
	/** Name of the stored procedure, as the DataMap names it. */
	protected String m_procedureName;

	/** Type of the SCDB database, known once the statement ran. */
	protected DbType m_dbType;

	/** The input parameters by name. */
	private Map m_parameters = new HashMap();

	/** Name under which the result is cached, and the Cayenne cache policy, when set. */
	private String m_cacheKey;
	private String m_cachePolicy;

	/**
	 * @param pm_procedureName Name of the stored procedure to call.
	 */
	public AbstractSecureStatement(String pm_procedureName)
	{
		m_procedureName = pm_procedureName;
	}

	/**
	 * Sets an input parameter. A second value given for the same name replaces the first.
	 * @param pm_name Name of the parameter in the DataMap, for example "@pi_parameters".
	 * @param pm_value Its value.
	 */
	public void addParameter(String pm_name, Object pm_value)
	{
		m_parameters.put(pm_name, pm_value);
	}

	/**
	 * Caches the result of the call under a name.
	 * @param pm_cacheKey Name of the cached result: calls with the same name share it.
	 * @param pm_cachePolicy A Cayenne cache policy, for example "localcache".
	 */
	public void setCachePolicy(String pm_cacheKey, String pm_cachePolicy)
	{
		m_cacheKey = pm_cacheKey;
		m_cachePolicy = pm_cachePolicy;
	}

	/**
	 * Runs the stored procedure.
	 * @param pm_context The DataContext to run it in.
	 * @return A map holding under "OutParams" the map of the output parameters by name (empty
	 * when the procedure has none) and under "DataSet" the rows (DataRow) of its first result set,
	 * or null when it returns none.
	 * @throws BaseException If the procedure cannot be run.
	 */
	protected Map exec(DataContext pm_context)
		throws BaseException
	{
		try
		{
			m_dbType = Configuration.getScdbDbType();

			ProcedureQuery query = new ProcedureQuery(m_procedureName);
			query.setFetchingDataRows(true);
			if (m_cachePolicy != null)
			{
				query.setName(m_cacheKey);
				query.setCachePolicy(m_cachePolicy);
			}
			for (Iterator iter = m_parameters.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry parameter = (Map.Entry) iter.next();
				query.addParameter((String) parameter.getKey(), parameter.getValue());
			}

			// Cayenne hands the output parameters over first, as a list of one row, when the
			// procedure has any; the result sets follow.
			Procedure procedure = pm_context.getEntityResolver().getProcedure(m_procedureName);
			boolean hasOutParams = (procedure != null) && (procedure.getCallOutParameters().size() > 0);

			Map outParams = new HashMap();
			List dataSet = null;
			QueryResponse response = pm_context.performGenericQuery(query);
			for (response.reset(); response.next();)
			{
				if (response.isList())
				{
					List rows = response.currentList();
					if (hasOutParams)
					{
						if (rows.size() > 0)
						{
							outParams = (Map) rows.get(0);
						}
						hasOutParams = false;
					}
					else if (dataSet == null)
					{
						dataSet = rows;
					}
				}
			}

			HashMap result = new HashMap();
			result.put("OutParams", outParams);
			result.put("DataSet", dataSet);
			return result;
		}
		catch (RuntimeException e)
		{
			throw new BaseException(new EventSysm1000(Util.removeExtraTags(e.getMessage()), e), e);
		}
	}
}
