/*
 * Zone entity over the generated _Zones with static lookups run in the calling thread's
 * DataContext: every zone, one zone by numeric id, or the first zone with a given name. Each
 * lookup names its query after its key, so cached results are held per key. Zones sort by name,
 * expose the ID column as a string id, and constants give the default and system zone names, the
 * system zone id "0" and a writability property name.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.Zone;
import com.cytevia.sas.service.ZoneException;
import com.cytevia.sas.service.impl.scdb.entity.auto._Zones;
import com.cytevia.sas.util.SortableItem;

import java.util.List;

import org.apache.cayenne.ObjectId;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.ObjectIdQuery;
import org.apache.cayenne.query.QueryMetadata;
import org.apache.cayenne.query.SelectQuery;

public class Zones extends _Zones implements Zone, Comparable, SortableItem {

    public static final String ZONE_WRITABLE_PROPERTY = "Zone Writable";
    public static final String DEFAULT_ZONE = "[Default Zone]";
    public static final String SYSTEM_ZONE = "[System Zone]";
    public static final String SYSTEM_ZONEID = "0";

    public String getId() {
        String id = null;
        if (getObjectId() != null && !getObjectId().isTemporary()) {
            // The key here is upper-case "ID"; null is returned for a missing or temporary object
            // id.
            id = getObjectId().getIdSnapshot().get("ID").toString();
        }

        return id;
    }
    
    /**
     * Every zone row, copied into an array sized from the result list; an empty table gives an
     * empty array.
     */
    public static Zones[] get() {
        SelectQuery q = new SelectQuery(Zones.class);
        q.setName("Zones-ListQuery");
        q.setCachePolicy(QueryMetadata.LOCAL_CACHE);
        
        DataContext context = DataContext.getThreadDataContext();
        List aList = context.performQuery(q);
        
        Zones[] zones = new Zones[aList.size()];
        return (Zones[]) aList.toArray(zones);
        }
    public static Zones get(String pm_id) {
        Zones result = null;
        if (pm_id == null) {
            return result;
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric id; "12" builds ObjectId
        // Zones/ID=12 and query name "Zones-id12", and the ObjectIdQuery may be answered from the
        // cache.
        ObjectId oid = new ObjectId("Zones", "ID", Integer.parseInt(pm_id));
        ObjectIdQuery q = new ObjectIdQuery(oid, false, ObjectIdQuery.CACHE);
        q.setName(new StringBuffer().append("Zones-id").append(pm_id).toString());
       
        DataContext context = DataContext.getThreadDataContext();
        List aList = context.performQuery(q);

        // No matching row gives null rather than an exception.
        if (aList.size() == 0) {
            result = null;
        } else {
            result = (Zones) aList.get(0);
        }
        return result;
    }


     /**
      * Delegates through the decimal string form, so 12 becomes "12"; null gives null.
      */
     public static Zones get(Integer pm_id) {
        Zones result = null;
        if (pm_id == null) {
            return result;
        }
        return get(String.valueOf(pm_id));
    }


    //----------------------------------------------------------------
    // Name: 	findByName
    // Description: returns a Zone object, given zone name
    //
    public static Zones findByName(String pm_zoneName) throws com.cytevia.sas.BaseException {
        try {
            SelectQuery q = new SelectQuery(Zones.class, ExpressionFactory.matchExp("name", pm_zoneName));
            q.setName(new StringBuffer().append("Zones-name").append(pm_zoneName).toString());
            q.setCachePolicy(QueryMetadata.LOCAL_CACHE);

            DataContext context = DataContext.getThreadDataContext();
            List aList = context.performQuery(q);

            Zones zone = null;
            // Several zones with the same name return whichever row comes first; none gives null.
            if (aList.size() > 0) {
                zone = (Zones) aList.get(0);
            }
            return zone;

        } catch (Exception e) {
/*!
SYSM-1023. Non-managed exception caught. ((exception))
*/
            ZoneException re = new ZoneException(new EventSysm1023(e));
            throw re;
        }
    }


    /**
     * Orders by name with case-sensitive String.compareTo, so "B" sorts before "a"; any argument
     * that is not a Zones yields -1.
     */
    public int compareTo(Object pm_compared) {
        int result = -1;
        if (!(pm_compared instanceof Zones)) {
            return result;
        }

        Zones compared = (Zones) pm_compared;
        String thisName = getName();
        String thatName = compared.getName();

        result = thisName.compareTo(thatName);
        return result;
    }
}
