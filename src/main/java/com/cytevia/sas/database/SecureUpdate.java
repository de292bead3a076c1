/*
 * Runs a named stored procedure through the inherited exec and turns its output parameters into an
 * error code, an error message and a procedure version. The constructor always adds @pi_idonly = 1
 * before any caller parameters. execute must run before getOutputParameter or the getters, since
 * it fills the output map they read.
 */
package com.cytevia.sas.database;

import com.cytevia.sas.BaseException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.cayenne.access.DataContext;

public class SecureUpdate
    extends AbstractSecureStatement
{
    private int m_errorCode;
    private String m_errorMessage;
    private String m_procedureVersion;

    private Map m_outParameters;

    public SecureUpdate(String pm_procedureName)
    {
        super(pm_procedureName);

        // default parameter
        addParameter("@pi_idonly", new Integer(1));
    }


    public boolean execute(DataContext pm_context)
        throws BaseException
    {
        // The cast expects exec to return a HashMap whose "OutParams" entry is the output map.
        HashMap resultMap = (HashMap)super.exec(pm_context);

        m_outParameters = (Map)resultMap.get("OutParams");
        Object errorCode = getOutputParameter("@po_error");
        if (errorCode == null)
            errorCode = getOutputParameter("@xerror");
        // A BigDecimal, Integer or numeric String becomes an int, and a missing code gives 0; any
        // other type leaves the previous value.
        if (errorCode instanceof BigDecimal)
            m_errorCode = ((BigDecimal)errorCode).intValue();
        else if (errorCode instanceof Integer)
            m_errorCode = ((Integer)errorCode).intValue();
        else if (errorCode instanceof String)
            m_errorCode = Integer.parseInt((String)errorCode);
        else if (errorCode == null)
            m_errorCode = 0;

        m_errorMessage = (String)getOutputParameter("@po_error_message");
        m_procedureVersion = (String)getOutputParameter("@po_version");
        // Always true; a procedure failure is reported through getErrorCode.
        return true;
    }

    /**
     * Returns DB output parameter for specified name.
     * Different databases have different parameter names.
     * For Oracle the '@' is replaced by 'v_' and the name
     * is upper cased, otherwise the name is used as it is.
     * @param pm_parameterName
     * @return Object
     */
    public Object getOutputParameter(String pm_parameterName)
    {
      if (m_dbType != null && m_dbType == DbType.ORACLE)
      {
        // For example "@po_error" becomes "V_PO_ERROR".
        pm_parameterName = pm_parameterName.replaceAll("@", "v_").toUpperCase();
      }
      return m_outParameters.get(pm_parameterName);
    }


    public int getErrorCode()
    {
        return m_errorCode;
    }

    public String getErrorMessage()
    {
        return m_errorMessage;
    }

    public String getProcedureVersion()
    {
        return m_procedureVersion;
    }
}
