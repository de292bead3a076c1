/*
 * Base Cayenne persistent object that stores a report set's plain attributes and its two to-many
 * relationships in Cayenne's property map. Each getter and setter goes through readProperty or
 * writeProperty under a fixed property name, and the public constants repeat those names for use
 * in queries and expressions.
 */
package com.cytevia.sas.service.impl.scdb.entity.auto;

import com.cytevia.sas.service.impl.scdb.entity.Report;
import com.cytevia.sas.service.impl.scdb.entity.ReportSetValue;

import java.util.Date;
import java.util.List;

import org.apache.cayenne.CayenneDataObject;

public class _ReportSet extends CayenneDataObject {

    /**
     * These strings must match the names used by the Cayenne mapping, and the literals inside the
     * accessors below repeat them, so a rename has to change both places.
     */
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String DISPLAY_NAME_PROPERTY = "displayName";
    public static final String LAST_UPDATE_PROPERTY = "lastUpdate";
    public static final String SET_NAME_PROPERTY = "setName";
    public static final String VERSION_PROPERTY = "version";

    /**
     * The capitalised "ReportSetValueArray" differs from the lower-case style of the other names
     * and must be kept exactly as written to match the mapping.
     */
    public static final String REPORT_SET_VALUE_ARRAY_PROPERTY = "ReportSetValueArray";
    public static final String REPORT_PROPERTY = "report";

    public static final String ID_PK_COLUMN = "id";

    public void setDescription(String description) {
        writeProperty("description", description);
    }
    public String getDescription() {
        return (String)readProperty("description");
    }
    
    
    public void setDisplayName(String displayName) {
        writeProperty("displayName", displayName);
    }
    public String getDisplayName() {
        return (String)readProperty("displayName");
    }
    
    
    public void setLastUpdate(Date lastUpdate) {
        writeProperty("lastUpdate", lastUpdate);
    }
    public Date getLastUpdate() {
        return (Date)readProperty("lastUpdate");
    }
    
    
    public void setSetName(String setName) {
        writeProperty("setName", setName);
    }
    public String getSetName() {
        return (String)readProperty("setName");
    }
    
    
    public void setVersion(String version) {
        writeProperty("version", version);
    }
    public String getVersion() {
        return (String)readProperty("version");
    }
    
    
    public void addToReportSetValueArray(ReportSetValue obj) {
        // The true argument makes Cayenne also update the reverse relationship on the
        // ReportSetValue side.
        addToManyTarget("ReportSetValueArray", obj, true);
    }
    public void removeFromReportSetValueArray(ReportSetValue obj) {
        removeToManyTarget("ReportSetValueArray", obj, true);
    }
    /**
     * The list is raw; its elements are the ReportSetValue objects added through
     * addToReportSetValueArray.
     */
    public List getReportSetValueArray() {
        return (List)readProperty("ReportSetValueArray");
    }
    
    
    public void addToReport(Report obj) {
        addToManyTarget("report", obj, true);
    }
    public void removeFromReport(Report obj) {
        removeToManyTarget("report", obj, true);
    }
    public List getReport() {
        return (List)readProperty("report");
    }
    
    
}
