package com.cytevia.sas.service.impl.scdb.entity.auto;

import org.apache.cayenne.CayenneDataObject;

/**
 * Cayenne persistent object for a catalogued report. The name is the report file name; the
 * parameters are read by the subclass through their "report_id" column.
 */
public class _Report extends CayenneDataObject {

    public static final String DELETED_PROPERTY = "deleted";
    public static final String NAME_PROPERTY = "name";

    /**
     * Like the other report entities, the key column is lowercase "id".
     */
    public static final String ID_PK_COLUMN = "id";

    /**
     * 0 for a live report, 1 for a removed one.
     */
    public void setDeleted(Integer deleted) {
        writeProperty("deleted", deleted);
    }
    public Integer getDeleted() {
        return (Integer)readProperty("deleted");
    }
    
    
    public void setName(String name) {
        writeProperty("name", name);
    }
    public String getName() {
        return (String)readProperty("name");
    }
    
    
}
