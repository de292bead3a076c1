/*
 * Base Cayenne persistent object for a single value in a report set. It stores a string value, a
 * to-one link back to its ReportSet, and a to-many list of ReportInternalParameter objects, all
 * kept in Cayenne's property map under the names in the constants.
 */
package com.cytevia.sas.service.impl.scdb.entity.auto;

import com.cytevia.sas.service.impl.scdb.entity.ReportInternalParameter;
import com.cytevia.sas.service.impl.scdb.entity.ReportSet;

import java.util.List;

import org.apache.cayenne.CayenneDataObject;

public class _ReportSetValue extends CayenneDataObject {

    public static final String VALUE_PROPERTY = "value";

    /**
     * "ReportSet" is capitalised here, and the same literal is used in the accessors below, so
     * both must change together.
     */
    public static final String REPORT_SET_PROPERTY = "ReportSet";
    public static final String REPORT_INTERNAL_PARAMETER_PROPERTY = "reportInternalParameter";

    public static final String ID_PK_COLUMN = "id";

    public void setValue(String value) {
        writeProperty("value", value);
    }
    public String getValue() {
        return (String)readProperty("value");
    }
    
    
    /**
     * With true, Cayenne also updates the other side of the link, so the ReportSet's
     * ReportSetValueArray list reflects the change.
     */
    public void setReportSet(ReportSet ReportSet) {
        setToOneTarget("ReportSet", ReportSet, true);
    }

    public ReportSet getReportSet() {
        return (ReportSet)readProperty("ReportSet");
    }
    
    
    public void addToReportInternalParameter(ReportInternalParameter obj) {
        addToManyTarget("reportInternalParameter", obj, true);
    }
    public void removeFromReportInternalParameter(ReportInternalParameter obj) {
        removeToManyTarget("reportInternalParameter", obj, true);
    }
    public List getReportInternalParameter() {
        return (List)readProperty("reportInternalParameter");
    }
    
    
}
