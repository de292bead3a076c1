/*
 * Group entity exposed through the Group interface, with named constants for special group names
 * and a deleted flag read from a numeric column.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.Group;
import com.cytevia.sas.service.impl.scdb.entity.auto._Groups;
import com.cytevia.sas.util.SortableItem;

import java.util.Date;

public class Groups extends _Groups  implements Group, SortableItem {
    public static final String CONTENT_NAME_PROPERTY = "contentName";
    public static final String ADMIN_GROUP = "[Administrators Group]";
    public static final String UNASSIGN_GROUP = "[Unassign Group]";
    public static final String COMPLIANCE_GROUP = "[Compliance Group]";
    public static final String SWF_GROUP = "SWF";
    
    public Groups() {
        super();
    }
    public String getId() {
        if(getObjectId() ==null || getObjectId().isTemporary() ) return null;
        return this.getObjectId().getIdSnapshot().get("ID").toString();    
    }    
    /**
     * No creation or update timestamps are kept by this class; both getters always return null.
     */
    public Date getCreationDate() {
        return null;
    }    
    public Date getLastUpdateDate() {
        return null;
    }      
    
    /**
     * Only the value 1 counts as deleted; 0 or any other number means the group is not deleted.
     */
    public boolean isDeleted() {
        if(super.getDeleted().intValue() == 1)
            return true;
        else
            return false;
    }
}
