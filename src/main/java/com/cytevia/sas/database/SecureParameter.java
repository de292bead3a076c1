package com.cytevia.sas.database;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements the creator(serializer) part of DataSet framework.
 * It is necessary to have a string representation of 
 * some basic parameters for the Search() operation.  In particular, we needs to represent one or more
 * where and order by clauses.  In this implementation, the where clause will be represented as a single XML
 * structure defined below:<br>
 * <b>&lt;param&gt;&lt;name&gt;property name&lt;/name&gt;
 * &lt;lvalue&gt;property value&lt;/lvalue&gt;&lt;operator&gt;
 * operator&lt;/operator&gt;&lt;rvalue&gt;property value&lt;/rvalue&gt;&lt;type&gt;
 * constant&lt;/type&gt;&lt;/param&gt;</b>.<br><br> This class is used to serialize the
 * data structure invariant stored in a list of AbstractParameter. These parameters can be WhereParameters and/or
 * OrderByParameters. <br><br>
 */
public class SecureParameter
{
	/** property name "&lt;param&gt;". */
	public static final String START_PARAM = "<param>";

	/** property name "&lt;/param&gt;". */
	public static final String END_PARAM = "</param>";

	/** property name "&lt;name&gt;". */
	public static final String START_NAME = "<name>";

	/** property name "&lt;/name&gt;". */
	public static final String END_NAME = "</name>";

	/** property name "&lt;lvalue&gt;". */
	public static final String START_VALUE = "<lvalue>";

	/** property name "&lt;/lvalue&gt;". */
	public static final String END_VALUE = "</lvalue>";

	/** property name "&lt;rvalue&gt;". */
	public static final String START_SECOND_VALUE = "<rvalue>";

	/** property name "&lt;/rvalue&gt;". */
	public static final String END_SECOND_VALUE = "</rvalue>";

	/** property name "&lt;operator&gt;". */
	public static final String START_OPERATOR = "<operator>";

	/** property name "&lt;/operator&gt;". */
	public static final String END_OPERATOR = "</operator>";

	/** property name "&lt;type&gt;". */
	public static final String START_TYPE = "<type>";

	/** property name "&lt;/type&gt;". */
	public static final String END_TYPE = "</type>";

	/** property name "&lt;orderby&gt;". */
	public static final String START_ORDER_BY = "<orderby>";

	/** property name "&lt;/orderby&gt;". */
	public static final String END_ORDER_BY = "</orderby>";
	
	/**
	 * Generates the XML string representing the list of parameters given to it. The format of the generated XML string will be
	 * like this: <br>
	 * <br>
	 * <b>&lt;param&gt;&lt;name&gt;propertyName&lt;/name&gt;&lt;operator&gt;operator&lt;/operator&gt;
	 * &lt;lvalue&gt;value1&lt;/lvalue&gt;&lt;rvalue&gt;value2&lt;/rvalue&gt;&lt;type&gt;parameter type&lt;/type&gt;&lt;/param&gt;</b><br>
	 * <br>
	 * @param pm_params Parameters to serialize. A list of WhereParameter and/or OrderByParameter.
	 * @return The XML string generated.
	 * @exception IllegalArgumentException indicates that a subclass of AbstractParameter is in the given list and is not a
	 * WhereParameter or OrderByParameter.
	 */
	public static String create(ArrayList pm_params)
	{
		// Both a null and an empty list give an empty string.
		if (pm_params == null)
		{
			return "";
		}

		StringBuffer sb = new StringBuffer();
		AbstractParameter parameter;

		for (Iterator iter = pm_params.iterator(); iter.hasNext(); )
		{
			parameter = (AbstractParameter) iter.next();

			// A null element fails both instanceof checks and ends in IllegalArgumentException.
			// Nothing is returned for the elements already serialized.
			if (parameter instanceof WhereParameter)
			{
				WhereParameter whereClause = (WhereParameter) parameter;
				sb.append(START_PARAM);
				sb.append(START_NAME).append(whereClause.getName()).append(END_NAME);
				sb.append(START_OPERATOR).append(whereClause.getOperator()).append(END_OPERATOR);
				sb.append(START_VALUE).append(Util.escapeXml(whereClause.getValue1())).append(END_VALUE);
				// The values are escaped for XML. A null first value is written as the text "null",
				// and an absent second value still produces an rvalue element.
				sb.append(START_SECOND_VALUE).append(Util.escapeXml(whereClause.getValue2())).append(END_SECOND_VALUE);
				sb.append(START_TYPE).append(whereClause.getType()).append(END_TYPE);
				sb.append(END_PARAM);
			}
			else if (parameter instanceof OrderByParameter)
			{
				OrderByParameter orderBy = (OrderByParameter) parameter;
				sb.append(START_ORDER_BY);
				// Name and direction text are separated by one space. For example, name "code"
				// gives "<orderby>code " followed by the ascending text and "</orderby>".
				sb.append(orderBy.getName()).append(' ').append(orderBy.getAscendingText());
				sb.append(END_ORDER_BY);
			}
			else
			{
				throw new IllegalArgumentException("This parameter type is not yet supported");
			}
		}

		// Give the string generated.
		return sb.toString();
	}
}
