package com.cytevia.sas.service.impl.scdb.entity.auto;

import org.apache.cayenne.CayenneDataObject;

/**
 * Cayenne persistent object for one parameter of a catalogued report. Its value object is not
 * stored: the subclass builds it from the class name.
 */
public class _ReportParameter extends CayenneDataObject {

    public static final String CLASS_NAME_PROPERTY = "className";
    public static final String HIDDEN_PROPERTY = "hidden";
    public static final String MANDATORY_PROPERTY = "mandatory";
    public static final String SEQUENCE_PROPERTY = "sequence";

    public static final String ID_PK_COLUMN = "id";

    /**
     * Name of the com.cytevia.sas.util.value.Value class that holds the parameter's value.
     */
    public void setClassName(String className) {
        writeProperty("className", className);
    }
    public String getClassName() {
        return (String)readProperty("className");
    }
    
    
    /**
     * The flags are stored as integers, 1 meaning set.
     */
    public void setHidden(Integer hidden) {
        writeProperty("hidden", hidden);
    }
    public Integer getHidden() {
        return (Integer)readProperty("hidden");
    }
    
    
    public void setMandatory(Integer mandatory) {
        writeProperty("mandatory", mandatory);
    }
    public Integer getMandatory() {
        return (Integer)readProperty("mandatory");
    }
    
    
    public void setSequence(Integer sequence) {
        writeProperty("sequence", sequence);
    }
    public Integer getSequence() {
        return (Integer)readProperty("sequence");
    }
    
    
}
