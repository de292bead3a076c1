package com.cytevia.sas.service.impl.scdb.entity.auto;

import com.cytevia.sas.service.impl.scdb.entity.SqlOperator;

import org.apache.cayenne.CayenneDataObject;

/**
 * Cayenne persistent object for an internal parameter of a report parameter: the name handed to
 * the report ("name" or "name@subreport"), the stored procedure parameter it feeds and the SQL
 * operator applied to it.
 */
public class _ReportInternalParameter extends CayenneDataObject {

    public static final String NAME_PROPERTY = "name";
    public static final String SP_PARAM_NAME_PROPERTY = "spParamName";

    public static final String SQL_OPERATOR_PROPERTY = "sqlOperator";

    public static final String ID_PK_COLUMN = "id";

    public void setName(String name) {
        writeProperty("name", name);
    }
    public String getName() {
        return (String)readProperty("name");
    }
    
    
    public void setSpParamName(String spParamName) {
        writeProperty("spParamName", spParamName);
    }
    public String getSpParamName() {
        return (String)readProperty("spParamName");
    }
    
    
    public void setSqlOperator(SqlOperator sqlOperator) {
        setToOneTarget("sqlOperator", sqlOperator, true);
    }

    public SqlOperator getSqlOperator() {
        return (SqlOperator)readProperty("sqlOperator");
    }
    
    
}
