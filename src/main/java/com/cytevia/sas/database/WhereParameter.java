package com.cytevia.sas.database;

import com.cytevia.sas.util.Operator;
import com.cytevia.sas.util.OperatorDataType;
import com.cytevia.sas.util.SafeDateFormat;
import com.cytevia.sas.util.StringTools;
import com.cytevia.sas.util.Time;

import java.util.Date;

/**
 * The variable types (string, number, date) can be compared
 * according to distinct rules described in <code>Operator</code> class.
 * The type is defined when the parameter is created.
 *
 */
public class WhereParameter extends AbstractParameter
{
    private String m_value1;
    private String m_value2;
    private Operator m_operator;
    private OperatorDataType m_type;


    /**
     * The operator and second value stay null here, so getValue1 returns the value unchanged and
     * getValue2 returns "".
     */
    public WhereParameter(String pm_name, String pm_value, OperatorDataType pm_type)
    {
        super(pm_name);
        m_value1 = pm_value;
        m_type = pm_type;
    }


    public WhereParameter(String pm_name, String pm_value, OperatorDataType pm_type, Operator pm_operator)
    {
        this(pm_name, pm_value, null, pm_type, pm_operator);
    }


    /**
     * Constructor for the correct operator usage.
     * Use only the always correct operators for the
     * defined type like:
     * BETWEEN_STRING, BETWEEN_DATE, LIKE_STRING,
     * NOT_LIKE_STRING, EQUAL_STRING, EQUAL_NUMERIC.
     *
     */
    public WhereParameter(
        final String pm_name,
        final String pm_value,
        final String pm_value2,
        final OperatorDataType pm_type,
        final Operator pm_operator)
    {
        // The base constructor sets the name, first value and type, and the second value and
        // operator are filled in after it.
        this(pm_name, pm_value, pm_type);
        m_value2 = pm_value2;
        m_operator = pm_operator;
    }


    public String getValue1()
    {
        // Only LIKE and NOT LIKE on strings pass the value through prepareStringForSearch. Every
        // other combination returns it as stored.
        if (m_type == OperatorDataType.STRING &&
     (    m_operator == Operator.LIKE_STRING
       || m_operator == Operator.NOT_LIKE_STRING))
        {
            return StringTools.prepareStringForSearch(m_value1);
        }
        return m_value1;
    }


    public String getValue2()
    {
        // Never returns null, so callers can append it directly.
        return m_value2 == null ? "" : m_value2;
    }


    public Operator getOperator()
    {
        return m_operator;
    }


    public OperatorDataType getType()
    {
        return m_type;
    }


    /**
     * Creates new instance of WhereParameter objects
     * with the specified name and value for the date
     * represented by a date time format YYYY-MM-DD HH:MM:SS.
     * One day equals to one data.
     *
     * @param pm_name
     * @param pm_date
     * @param pm_operator
     * @return WhereParameter
     */
    public static WhereParameter createDate(
        final String pm_name,
        final Date pm_date,
        final Operator pm_operator)
    {
          // No end date is passed, so EQUAL_DATE covers the whole day of pm_date. BETWEEN_DATE
          // always throws through this overload.
          return createDate(pm_name, pm_date, null, pm_operator, SafeDateFormat.SQL_DATE_TIME_FORMATER);
    }


    /**
     * Create new instance of WhereParameter objet
     * with specified name and from date and to date equals date format and operator.
     * The operator equal date means from date to the date max
     * The operator between date means from date to to date.
     *
     * @param pm_name
     * @param pm_dateFrom
     * @param pm_dateTo
     * @param pm_operator (FROM_DATE, TO_DATE, EQUAL_DATE, BETWEEN_DATE)
     * @param pm_dateFormat Instance of SafeDateFormat
     */
    public static WhereParameter createDate(
        final String pm_name,
        final Date pm_dateFrom,
        final Date pm_dateTo,
        final Operator pm_operator,
        final SafeDateFormat pm_dateFormat)
    {
        // BETWEEN_DATE needs both dates. EQUAL_DATE may leave pm_dateTo null.
        if (pm_operator == Operator.BETWEEN_DATE &&
            (pm_dateFrom == null || pm_dateTo == null))
        {
            throw new IllegalArgumentException("Operator 'between' date not supported");
        }
        if (pm_dateFormat == null)
        {
            throw new IllegalArgumentException("date formatter must be provided");
        }
        // FROM_DATE and TO_DATE format with Time.formatToSqlDateTime and ignore pm_dateFormat,
        // though a formatter is still required above.
        if (pm_operator == Operator.FROM_DATE)
        {
            return new WhereParameter(
                pm_name,
                Time.formatToSqlDateTime(Time.startOfDay(pm_dateFrom)),
                OperatorDataType.DATETIME,
                pm_operator);
        } else
        if (pm_operator == Operator.TO_DATE)
        {
            // TO_DATE uses the end of the day of pm_dateFrom, and pm_dateTo is ignored.
            return new WhereParameter(
                pm_name,
                Time.formatToSqlDateTime(Time.endOfDay(pm_dateFrom)),
                OperatorDataType.DATETIME,
                pm_operator);
        } else
        if (
            pm_operator == Operator.EQUAL_DATE ||
            pm_operator == Operator.BETWEEN_DATE)
        {
            // EQUAL_DATE is stored as BETWEEN_DATE from the start of the from day to the end of
            // the to day, or of the from day when no to date is given.
            String startDate = pm_dateFormat.format(Time.startOfDay(pm_dateFrom));
            String endDate = pm_dateFormat.format(Time.endOfDay(pm_dateTo == null ? pm_dateFrom : pm_dateTo));
            return new WhereParameter(
                pm_name,
                startDate,
                endDate,
                OperatorDataType.DATETIME,
                Operator.BETWEEN_DATE);
        }
        // Any other operator, including null, is rejected.
        throw new IllegalArgumentException("Operator not supported");
    }


    /**
     * The SQL like date/time string representing the specified
     * date/time parameter.
     *
     * The following values can be obtained:
     * xxxxx between 'date' and 'date' for between date
     * xxxxx >= 'date' for from date
     * xxxxx <= 'date' for to date
     *
     * The parameter type must be DATETIME, otherwise
     * an IllegalStateException is thrown.
     */
    public static String toSqlString(final WhereParameter pm_parameter)
    {
        if (pm_parameter == null)
        {
            throw new IllegalArgumentException("Invalid argument - Parameter is null");
        }
        // The type must be non-null, and the operator must be set, or getOperator() below throws
        // NullPointerException.
        if (! pm_parameter.getType().isDateTime())
        {
            throw new IllegalStateException("Not supported OperatorDataType");
        }

        StringBuffer sb = new StringBuffer();
        sb.append(pm_parameter.getName());
        // The values are placed between quotes exactly as stored.
        if (pm_parameter.getOperator().isFromDate())
        {
            sb
                .append(" >= '")
                .append(pm_parameter.getValue1())
                .append("'");
        } else
        if (pm_parameter.getOperator().isToDate())
        {
            sb
                .append(" <= '")
                .append(pm_parameter.getValue1())
                .append("'");
        } else
        if (pm_parameter.getOperator().isBetween())
        {
            sb.append(" between '")
              .append(pm_parameter.getValue1());
            sb.append("' and '")
              .append(pm_parameter.getValue2())
              .append("'");
        }
        // If no branch matches, only the name is returned.
        return sb.toString();
    }
}
