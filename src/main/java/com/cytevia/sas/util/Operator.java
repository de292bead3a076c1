/*
 * Fixed set of comparison operators, each pairing a symbol such as "<=" with a display label and
 * an OperatorDataType. The constants are built first, then a static block registers each one in a
 * Hashtable keyed by symbol plus type name, and get rebuilds that key to map a stored symbol and
 * type back to the shared constant. equals, toString and the isBetween, isFromDate, isToDate and
 * isEqualDate checks look only at the symbol, while isString, isNumeric, isBoolean and isDate look
 * only at the type.
 */
package com.cytevia.sas.util;

import java.io.Serializable;
import java.util.Hashtable;

////////////////////////////////////////////////////////////////////////////////
///
/// Defined
///
////////////////////////////////////////////////////////////////////////////////
public final class Operator implements Serializable
{

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Constants
	///
	////////////////////////////////////////////////////////////////////////////////
	public static final Operator EQUAL_NUMERIC = new Operator("=", "Equal To", OperatorDataType.NUMBER);
	/**
	 * Several constants share a symbol across data types, for example "=" exists for NUMBER,
	 * STRING, DATE and BOOLEAN, so the symbol alone does not pick out a constant and lookups
	 * through get need the type as well.
	 */
	public static final Operator NOT_EQUAL_NUMERIC = new Operator("!=", "Different Than", OperatorDataType.NUMBER);
	public static final Operator LESS_NUMERIC = new Operator("<", "Less Than", OperatorDataType.NUMBER);
	public static final Operator LESS_OR_EQUAL_NUMERIC = new Operator("<=", "Less Than or Equal To", OperatorDataType.NUMBER);
	public static final Operator MORE_NUMERIC = new Operator(">", "Greater Than", OperatorDataType.NUMBER);
	public static final Operator MORE_OR_EQUAL_NUMERIC = new Operator(">=", "Greater Than or Equal To", OperatorDataType.NUMBER);
	public static final Operator IN_NUMERIC = new Operator("in", "In", OperatorDataType.NUMBER);
	public static final Operator NOT_IN_NUMERIC = new Operator("not in", "Not In", OperatorDataType.NUMBER);
	public static final Operator LIKE_STRING = new Operator("like", "Like To", OperatorDataType.STRING);
	public static final Operator NOT_LIKE_STRING = new Operator("not like", "Not Like To", OperatorDataType.STRING);
	public static final Operator EQUAL_STRING = new Operator("=", "Equal To", OperatorDataType.STRING);
	public static final Operator NOT_EQUAL_STRING = new Operator("!=", "Different Than", OperatorDataType.STRING);
	public static final Operator IN_STRING = new Operator("in", "In", OperatorDataType.STRING);
	public static final Operator NOT_IN_STRING = new Operator("not in", "Not In", OperatorDataType.STRING);
	/**
	 * FROM_DATE and TO_DATE reuse the ">=" and "<=" symbols under DATE, so they differ from
	 * MORE_OR_EQUAL_NUMERIC and LESS_OR_EQUAL_NUMERIC only by type and label.
	 */
	public static final Operator FROM_DATE = new Operator(">=", "Greater Than or Equal To", OperatorDataType.DATE);
	public static final Operator TO_DATE = new Operator("<=", "Less Than or Equal To", OperatorDataType.DATE);
	public static final Operator BETWEEN_DATE = new Operator("between", "Between", OperatorDataType.DATE);
	public static final Operator EQUAL_DATE = new Operator("=", "Equal To", OperatorDataType.DATE);
	public static final Operator NOT_EQUAL_DATE = new Operator("!=", "Different Than", OperatorDataType.DATE);
	public static final Operator LESS_DATE = new Operator("<", "Less Than", OperatorDataType.DATE);
	public static final Operator MORE_DATE = new Operator(">", "Greater Than", OperatorDataType.DATE);
	public static final Operator EQUAL_BOOLEAN = new Operator("=", "Equal To", OperatorDataType.BOOLEAN);
	public static final Operator NOT_EQUAL_BOOLEAN = new Operator("!=", "Different Than", OperatorDataType.BOOLEAN);

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Statics
	///
	////////////////////////////////////////////////////////////////////////////////
	private static Hashtable m_operators = new Hashtable();

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Fields
	///
	////////////////////////////////////////////////////////////////////////////////
	private String m_id;
	/**
	 * Display label such as "Less Than"; unlike m_id it plays no part in lookup, equality or
	 * toString.
	 */
	private String m_name;
	/**
	 * Type the operator applies to; together with m_id it forms the registry key, and the type
	 * checks below compare it by reference.
	 */
	private OperatorDataType m_type;

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Constructors
	///
	////////////////////////////////////////////////////////////////////////////////
	static
	{
		// This block runs after m_operators is initialized because static initializers execute in
		// textual order. Keys are symbol plus type name: "<=" with "Number" gives "<=Number", and
		// TO_DATE's "<=" with "Date" gives "<=Date", so all 23 keys differ and no entry overwrites
		// another.
		m_operators.put(new StringBuffer(EQUAL_NUMERIC.getId()).append(OperatorDataType.NUMBER.getName()).toString(), EQUAL_NUMERIC);
		m_operators.put(new StringBuffer(NOT_EQUAL_NUMERIC.getId()).append(OperatorDataType.NUMBER.getName()).toString(), NOT_EQUAL_NUMERIC);
		m_operators.put(new StringBuffer(LESS_NUMERIC.getId()).append(OperatorDataType.NUMBER.getName()).toString(), LESS_NUMERIC);
		m_operators.put(new StringBuffer(LESS_OR_EQUAL_NUMERIC.getId()).append(OperatorDataType.NUMBER.getName()).toString(), LESS_OR_EQUAL_NUMERIC);
		m_operators.put(new StringBuffer(MORE_NUMERIC.getId()).append(OperatorDataType.NUMBER.getName()).toString(), MORE_NUMERIC);
		m_operators.put(new StringBuffer(MORE_OR_EQUAL_NUMERIC.getId()).append(OperatorDataType.NUMBER.getName()).toString(), MORE_OR_EQUAL_NUMERIC);
		m_operators.put(new StringBuffer(IN_NUMERIC.getId()).append(OperatorDataType.NUMBER.getName()).toString(), IN_NUMERIC);
		m_operators.put(new StringBuffer(NOT_IN_NUMERIC.getId()).append(OperatorDataType.NUMBER.getName()).toString(), NOT_IN_NUMERIC);
		m_operators.put(new StringBuffer(LIKE_STRING.getId()).append(OperatorDataType.STRING.getName()).toString(), LIKE_STRING);
		m_operators.put(new StringBuffer(NOT_LIKE_STRING.getId()).append(OperatorDataType.STRING.getName()).toString(), NOT_LIKE_STRING);
		m_operators.put(new StringBuffer(EQUAL_STRING.getId()).append(OperatorDataType.STRING.getName()).toString(), EQUAL_STRING);
		m_operators.put(new StringBuffer(NOT_EQUAL_STRING.getId()).append(OperatorDataType.STRING.getName()).toString(), NOT_EQUAL_STRING);
		m_operators.put(new StringBuffer(IN_STRING.getId()).append(OperatorDataType.STRING.getName()).toString(), IN_STRING);
		m_operators.put(new StringBuffer(NOT_IN_STRING.getId()).append(OperatorDataType.STRING.getName()).toString(), NOT_IN_STRING);
		m_operators.put(new StringBuffer(FROM_DATE.getId()).append(OperatorDataType.DATE.getName()).toString(), FROM_DATE);
		m_operators.put(new StringBuffer(TO_DATE.getId()).append(OperatorDataType.DATE.getName()).toString(), TO_DATE);
		m_operators.put(new StringBuffer(BETWEEN_DATE.getId()).append(OperatorDataType.DATE.getName()).toString(), BETWEEN_DATE);
		m_operators.put(new StringBuffer(EQUAL_DATE.getId()).append(OperatorDataType.DATE.getName()).toString(), EQUAL_DATE);
		m_operators.put(new StringBuffer(NOT_EQUAL_DATE.getId()).append(OperatorDataType.DATE.getName()).toString(), NOT_EQUAL_DATE);
		m_operators.put(new StringBuffer(LESS_DATE.getId()).append(OperatorDataType.DATE.getName()).toString(), LESS_DATE);
		m_operators.put(new StringBuffer(MORE_DATE.getId()).append(OperatorDataType.DATE.getName()).toString(), MORE_DATE);
		m_operators.put(new StringBuffer(EQUAL_BOOLEAN.getId()).append(OperatorDataType.BOOLEAN.getName()).toString(), EQUAL_BOOLEAN);
		m_operators.put(new StringBuffer(NOT_EQUAL_BOOLEAN.getId()).append(OperatorDataType.BOOLEAN.getName()).toString(), NOT_EQUAL_BOOLEAN);
	}

	private Operator()
	{
	}

	/**
	 * Fields are set once here and never changed, so the shared constants can be handed out
	 * freely.
	 */
	private Operator( String pm_id, String pm_name, OperatorDataType pm_type )
	{
		m_id = pm_id;
		m_name = pm_name;
		m_type = pm_type;
	}

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Getter
	///
	////////////////////////////////////////////////////////////////////////////////
	public OperatorDataType getType()
	{
		return m_type;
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
	 * Compares only the symbol, so EQUAL_NUMERIC.equals(EQUAL_DATE) is true although the types
	 * differ. A null or non-Operator argument gives false.
	 */
	public boolean equals( Object pm_target )
	{
		if( pm_target instanceof Operator )
		{
			return getId().equals(((Operator)pm_target).getId());
		}
		return false;
	}

	/**
	 * Returns the symbol, such as "not in", not the label.
	 */
	public String toString()
	{
		return getId();
	}

	/**
	 * Rebuilds the key used by the static block. String.valueOf turns a null id into "null", so
	 * the key "nullNumber" matches nothing and null is returned; an unlisted pair such as ("like",
	 * NUMBER) gives "likeNumber" and also null. pm_type must not be null, since getName is called
	 * on it.
	 */
	public static Operator get( String pm_id, OperatorDataType pm_type )
	{
		return (Operator)m_operators.get(new StringBuffer(String.valueOf(pm_id)).append(pm_type.getName()).toString());
	}

	
	////////////////////////////////////////////////////////////////////////////////
	///
	/// Checks
	///
	////////////////////////////////////////////////////////////////////////////////
	
	public static boolean isBetween( String pm_operator )
	{
        // Tests a raw symbol string against "between". A null argument throws NullPointerException
        // because equals is called on it.
        return pm_operator.equals(BETWEEN_DATE.getId());
	}
	
	/**
	 * This check and the three after it compare only m_id. isFromDate is therefore true for
	 * MORE_OR_EQUAL_NUMERIC (">="), isToDate for LESS_OR_EQUAL_NUMERIC ("<="), and isEqualDate for
	 * any "=" operator, such as EQUAL_STRING.
	 */
	public boolean isBetween()
	{
		return getId().equals(BETWEEN_DATE.getId());
	}

	public boolean isFromDate()
	{
		return getId().equals(FROM_DATE.getId());
	}

	public boolean isToDate()
	{
		return getId().equals(TO_DATE.getId());
	}

	public boolean isEqualDate()
	{
		return getId().equals(EQUAL_DATE.getId());
	}
	
	/**
	 * The type checks use == on m_type, which relies on OperatorDataType values being its shared
	 * constants.
	 */
	public boolean isString() 
	{
	    if (m_type == OperatorDataType.STRING) { 
	        return true;
	    }
	    
	    return false;	    
	}
	

	public boolean isNumeric() 
	{
        if (m_type == OperatorDataType.NUMBER) { 
            return true;            
        }
        
        return false;

	}
	
    public boolean isBoolean() 
    {
        if (m_type == OperatorDataType.BOOLEAN) { 
            return true;            
        }
        
        return false;

    }
    
    
    
    public boolean isDate() {
        // Both DATE and DATETIME count as date types, so callers need not tell them apart here.
        if (m_type == OperatorDataType.DATE ||  m_type == OperatorDataType.DATETIME) { 
            return true;            
        }
        
        return false;
    }	
	
		

}
