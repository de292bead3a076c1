package com.cytevia.sas.service.impl.scdb.entity.auto;

import org.apache.cayenne.CayenneDataObject;

/**
 * Cayenne persistent object for an SQL operator of the report catalogue ("=", "like", ...).
 * Its name is written into the serialized report parameters.
 */
public class _SqlOperator extends CayenneDataObject {

    public static final String NAME_PROPERTY = "name";

    public static final String ID_PK_COLUMN = "id";

    public void setName(String name) {
        writeProperty("name", name);
    }
    public String getName() {
        return (String)readProperty("name");
    }
    
    
}
