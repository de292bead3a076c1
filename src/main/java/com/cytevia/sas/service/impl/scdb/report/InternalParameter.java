/*
 * Turns one report parameter value into the form a report service expects, keeping the
 * stored-procedure parameter name and SQL operator it maps to. Parameters bound to the
 * pi_parameters name are meant to be merged as XML fragments built by toXml. All other parameters
 * keep a plain value, with some normalisation in the constructor.
 */
package com.cytevia.sas.service.impl.scdb.report;

import com.cytevia.sas.service.report.Parameter;
import com.cytevia.sas.util.OperatorDataType;
import com.cytevia.sas.util.Time;
import com.cytevia.sas.util.value.ListValue;
import com.cytevia.sas.util.value.Value;
import com.cytevia.sas.util.value.ValueType;

import java.util.Date;

public class InternalParameter extends Parameter {


    /**
     * This is the stored-procedure parameter name that marks a parameter as XML, and
     * isXmlParameter compares against it exactly.
     */
    private static String XML_PARAMETER_NAME = "pi_parameters";

    private String m_spParameterName;
    private String m_sqlOperator;

    /**
     * pm_value is dereferenced on every path, so it must not be null.
     */
    public InternalParameter(String pm_name, String pm_spParameterName, Value pm_value, String pm_sqlOperator) {
        super(pm_name);
        m_spParameterName = pm_spParameterName;
        m_sqlOperator = pm_sqlOperator;

        // For an XML parameter holding a list, the list's technical value and type are stored
        // instead of its display value.
        if (isXmlParameter() && pm_value.isListValue()) {
            m_value = ((ListValue)pm_value).getTechnicalValue();
            m_type = ((ListValue)pm_value).getTechnicalType();
        } else {
            m_type = pm_value.getType();
            // When there is no stored-procedure name, a null value is replaced by the value's
            // empty form. Any "%" in a string is turned into "*", so "ab%" becomes "ab*".
            if (getSpParameterName() == null || getSpParameterName().length() == 0) {
                m_value = pm_value.getValue() != null ? pm_value.getValue(): pm_value.getEmptyValue();
                if (m_value instanceof String) {
                    m_value = ((String)m_value).replaceAll("%", "*");
                }
            } else {
                m_value = pm_value.getValue();
            }
        }
    }

    public InternalParameter(String pm_name, String pm_reportName, String pm_spParameterName, Value pm_value, String pm_sqlOperator) {
        this(pm_name, pm_spParameterName, pm_value, pm_sqlOperator);
        // This is set after the main constructor has run, so the report name is the only
        // difference between the two constructors.
        m_reportName = pm_reportName;
    }

    public String getSpParameterName() {
        return m_spParameterName;
    }

    public String getSqlOperator() {
        return m_sqlOperator;
    }

    public boolean isXmlParameter() {
        if (m_spParameterName == null || !m_spParameterName.equals(XML_PARAMETER_NAME)) {
            return false;
        }
        return true;
    }

    public String toXml() {
        if (!isXmlParameter()) {
            throw new IllegalStateException("Cannot format this not xml parameter");
        }

        // An empty or null value gives an empty string, so it adds nothing when fragments are
        // joined.
        if (getFormattedValue() == null || getFormattedValue().toString().length() == 0) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        sb.append("<param>");
        sb.append("<name>").append(getName()).append("</name>");
        sb.append("<operator>").append(getSqlOperator()).append("</operator>");
        sb.append("<lvalue>").append(escapeXml(getFormattedValue().toString())).append("</lvalue>");
        // rvalue is always written empty; only lvalue carries the value.
        sb.append("<rvalue>").append("</rvalue>");
        sb.append("<type>").append(getFormattedType()).append("</type>");
        sb.append("</param>");

        return sb.toString();
    }

    // Keeps user values from breaking or extending the generated XML
    private static String escapeXml(String pm_text) {
        // "&" must be replaced first. Otherwise the "&" in an already produced "&lt;" would be
        // escaped again into "&amp;lt;".
        return pm_text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    private Object getFormattedValue() {
        if (isDate()) {
            // A date value is written as an SQL date-time string rather than through
            // Date.toString.
            return Time.formatToSqlDateTime((Date) getValue());
        }
        return getValue();
    }

    /**
     * DATE maps to DATETIME and NUMBER maps to NUMBER. Every other type, lists' technical types
     * included, falls back to STRING.
     */
    private OperatorDataType getFormattedType() {
        if (getType().equals(ValueType.DATE)) {
            return OperatorDataType.DATETIME;
        }

        if (getType().equals(ValueType.NUMBER)) {
            return OperatorDataType.NUMBER;
        }

        return OperatorDataType.STRING;
    }
}
