/*
 * Fixed set of data types that operators apply to, each carrying only a name. The private
 * constructors make the five constants the only instances this class creates, so Operator compares
 * types with ==. The name is appended to an operator symbol to build Operator's registry keys.
 */
package com.cytevia.sas.util;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////
///
/// Defined
///
////////////////////////////////////////////////////////////////////////////////
public final class OperatorDataType implements Serializable
{

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Constants
	///
	////////////////////////////////////////////////////////////////////////////////
	public static final OperatorDataType STRING = new OperatorDataType("String");
	/**
	 * Names must stay distinct, because two types sharing a name would produce clashing keys in
	 * Operator's registry.
	 */
	public static final OperatorDataType NUMBER = new OperatorDataType("Number");
	public static final OperatorDataType DATE = new OperatorDataType("Date");
	public static final OperatorDataType DATETIME = new OperatorDataType("DateTime");
	public static final OperatorDataType BOOLEAN = new OperatorDataType("Boolean");
	
	////////////////////////////////////////////////////////////////////////////////
	///
	/// Fields
	///
	////////////////////////////////////////////////////////////////////////////////
	private String m_name;

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Constructor
	///
	////////////////////////////////////////////////////////////////////////////////
	private OperatorDataType()
	{
	}

	private OperatorDataType( String pm_name )
	{
		m_name = pm_name;
	}

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Getter
	///
	////////////////////////////////////////////////////////////////////////////////
	public String getName()
	{
		return m_name;
	}

	public String toString()
	{
		return m_name;
	}
	
	public boolean isDateTime() {
	    // Compares the name text rather than the reference, so it is true only for a type named
	    // "DateTime", which among the constants is DATETIME.
	    if (m_name.equals("DateTime")) {
	        return true;
	    } 
	    return false;	    
	}

}
