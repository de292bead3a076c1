package com.cytevia.sas.database;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.EntityException;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.event.resource.system.EventSysm1024;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.impl.InvalidateCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.DataRow;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.query.SelectQuery;

/**
 * The purpose of this class is to define an object structure that will be used to pass data to access to the Database.
 * This class calls a stored procedure to get specific data inside the database.
 */
public class SecureQuery extends AbstractSecureStatement
{
	/**
	 * Builds an object defining a stored procedure to execute in the database.
	 * @param pm_procedureName Name of the stored procedure to call.
	 */
	public SecureQuery(String pm_procedureName)
	{
		super(pm_procedureName);
	}

	/**
	 * Builds an object defining a stored procedure to execute in the database.
	 * @param pm_procedureName Name of the stored procedure to call.
	 * @param pm_fromRow	Identifies the row number to start the select from.
	 * @param pm_maxRow	Identifies the maximum number of rows to select.
	 */
	public SecureQuery(String pm_procedureName, int pm_fromRow, int pm_maxRow)
	{
		super(pm_procedureName);
		addParameter("@pi_fromrow", new Integer(pm_fromRow));
		addParameter("@pi_maxrow", new Integer(pm_maxRow));
		// A paged query asks the procedure for IDs only. The entities themselves are loaded
		// afterwards by executeQuery.
		addParameter("@pi_idonly", new Integer(1));
	}

	/**
	 * Executes the stored procedure that represents this object instance.
	 * @param pm_context Current DataContext.
	 * @return The return data.
	 * @throws BaseException if error occurs during SQL generation.
	 */
	public SecureData execute(DataContext pm_context)
		throws BaseException
	{
		HashMap resultMap = (HashMap) super.exec(pm_context);
		
		Map  params = (Map) resultMap.get("OutParams");
		List outList = (List) resultMap.get("DataSet");
		
		ArrayList idList = new ArrayList();
		if (outList != null)
		{
			Iterator rowsIter = outList.iterator();
			
			while (rowsIter.hasNext())
			{
				HashMap myRow = (HashMap) rowsIter.next();
				
				// Only the "ID" column of each row is kept. It becomes the key list that orders
				// the data in SecureData.setData.
				idList.add(myRow.get("ID"));
			}
		}
		
		return new SecureData(params, idList, m_dbType);
	}
	
	/**
	 * Executes the stored procedure that represents this object instance.
	 * @param pm_context Current DataContext.
	 * @return The return data.
	 * @throws BaseException if error occurs during SQL generation.
	 */
	public SecureData executeDataRow(DataContext pm_context)
		throws BaseException
	{
		HashMap resultMap = (HashMap) super.exec(pm_context);
		
		Map  params = (Map) resultMap.get("OutParams");
		List outList = (List) resultMap.get("DataSet");
		
		ArrayList rowList = new ArrayList();
		if (outList != null)
		{
			Iterator rowsIter = outList.iterator();
			
			while (rowsIter.hasNext())
			{
				DataRow myRow = (DataRow) rowsIter.next();
				
				// Whole DataRow objects become the row set here instead of IDs.
				rowList.add(myRow);
			}
		}
		
		return new SecureData(params, rowList, m_dbType);
	}

	/**
	 * Executes the given query based on the given parameters.
	 * @param pm_procedureName Name of the procedure to execute.
	 * @param pm_entityClass The entity expected to be returned to the caller.
	 * @param pm_parameters Parameters to give to the stored procedure.
	 * @param pm_ascending boolean indicating if the sort of the received IDs is ascending or not.
	 * @param pm_operator Logged-in operator.
	 * @return The data returned by the stored procedure.
	 * @throws BaseException If an error happens during execution.
	 */
	public static synchronized SecureData execute(String pm_procedureName, Class pm_entityClass, ArrayList pm_parameters, boolean pm_ascending, Operator pm_operator)
		throws BaseException
	{
		// The -1 values mark "no paging" for executeQuery.
		return executeQuery(pm_procedureName, pm_entityClass, pm_parameters, -1, -1, pm_ascending, pm_operator);
	}

	/**
	 * Executes the given query based on the given parameters.
	 * @param pm_procedureName Name of the procedure to execute.
	 * @param pm_entityClass The entity expected to be returned to the caller.
	 * @param pm_parameters Parameters to give to the stored procedure.
	 * @param pm_maxRow The maximum number of rows to retrieve
	 * @param pm_fromRow The starting point to search from
	 * @param pm_ascending boolean indicating if the sort of the received IDs is ascending or not.
	 * @param pm_operator Logged-in operator.
	 * @return The data returned by the stored procedure.
	 * @throws BaseException If an error happens during execution.
	 */
	public static synchronized SecureData execute(String pm_procedureName, Class pm_entityClass, ArrayList pm_parameters, int pm_maxRow, int pm_fromRow, boolean pm_ascending, Operator pm_operator)
		throws BaseException
	{
		return executeQuery(pm_procedureName, pm_entityClass, pm_parameters, pm_maxRow, pm_fromRow, pm_ascending, pm_operator);
	}

	/**
	 * Executes the given query based on the given parameters. This method actually executes the stored procedure and returns
	 * the results to the client.
	 * @param pm_procedureName Name of the procedure to execute.
	 * @param pm_entityClass The entity expected to be returned to the caller.
	 * @param pm_parameters Parameters to give to the stored procedure.
	 * @param pm_maxRow The maximum number of rows to retrieve
	 * @param pm_fromRow The starting point to search from
	 * @param pm_ascending boolean indicating if the sort of the received IDs is ascending or not.
	 * @param pm_operator Logged-in operator.
	 * @return The data returned by the stored procedure.
	 * @throws BaseException If an error happens during execution.
	 */
	private static SecureData executeQuery(String pm_procedureName, Class pm_entityClass, ArrayList pm_parameters, int pm_maxRow, int pm_fromRow, boolean pm_ascending, Operator pm_operator)
		throws BaseException
	{
		// Gets the time to measure the stored procedure execution.
		long startingTime = System.currentTimeMillis();

		// Gets the current context.
		DataContext context = DataContext.getThreadDataContext();

		// Builds the object referencing the stored procedure to be executed.
		SecureQuery secureQuery;
		// Paging parameters are left out only when both values are -1. If just one is -1, both are
		// still sent.
		if ((pm_maxRow == -1) && (pm_fromRow == -1))
		{
			secureQuery = new SecureQuery(pm_procedureName);
		}
		else
		{
			secureQuery = new SecureQuery(pm_procedureName, pm_fromRow, pm_maxRow);
		}

		// Adds the user parameter values into the object referencing the stored procedure to be executed.
		secureQuery.addParameter("@pi_parameters", SecureParameter.create(pm_parameters));

		// If an operator is logged in, we add one parameter.
		if (pm_operator != null)
		{
			secureQuery.addParameter("@pi_operator", pm_operator.getLoginName());
		}

		// Executes the stored procedure.
		SecureData secureData = secureQuery.execute(context);

		if (secureData.getErrorCode() != 0)
		{
			// A procedure error stops here, before any entity is loaded.
			throw new EntityException(EventSysm1024.create(secureData));
		}

		// Searches the database based on the returned IDs.
		List items = null;
		try
		{
			// Only queries the entities when the stored procedure returned at least one ID.
			if (secureData.getRowSetList().size() > 0)
			{
				SelectQuery query = new SelectQuery(pm_entityClass, Util.createExpressionQueryIn(secureData.getRowSetList()));
				items = context.performQuery(query);
	
				// Prepares each item by invalidating the cache when needed.
				Iterator iter = items.iterator();
				Object persistent;
				while (iter.hasNext())
				{
					persistent = iter.next();
	
					// Only entities implementing InvalidateCache are invalidated. Others are
					// returned as loaded.
					if (persistent instanceof InvalidateCache)
					{
						((InvalidateCache) persistent).invalidate();
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure while loading or invalidating entities becomes an EntityException.
			throw new EntityException(new EventSysm1023(e));
		}
		
		// Sends back the resulting list of items.
		secureData.setData(items);

		// Adjusts the data to reflect the elapsed time.
		secureData.setElapsedTime(System.currentTimeMillis() - startingTime);

		return secureData;
	}
}
