/*
 * Report parameter entity that adds to the generated _ReportParameter a string id, numeric flag
 * tests, ordering by sequence, a cached Value and a query for its internal parameters. getValue
 * builds the Value on first call and keeps it until resetValue clears it, so the next call builds
 * a fresh one.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.impl.scdb.entity.auto._ReportParameter;
import com.cytevia.sas.service.report.ReportException;
import com.cytevia.sas.util.Util;
import com.cytevia.sas.util.value.Value;
import com.cytevia.sas.util.SortableItem;

import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.QueryMetadata;
import org.apache.cayenne.query.SelectQuery;

public class ReportParameter extends _ReportParameter implements Comparable, SortableItem {

    /**
     * Reads the "id" key from the object id snapshot; null when there is no object id or it is
     * still temporary, as for an uncommitted object.
     */
    public String getId() {
        String id = null;
        if (getObjectId() != null && !getObjectId().isTemporary()) {
            id = getObjectId().getIdSnapshot().get("id").toString();
        }

        return id;
    }

    /**
     * Flags are stored as numbers and only exactly 1 counts as true, so 0, 2 or -1 all read as
     * false.
     */
    public boolean isMandatory() {
        return getMandatory() == 1;
    }

    public boolean isHidden() {
        return getHidden() == 1;
    }

    /**
     * Sorts by sequence ascending, e.g. 2 before 10; a non-ReportParameter argument makes the cast
     * throw ClassCastException.
     */
    public int compareTo(Object pm_compared) {
        Integer thisValue = getSequence();
        Integer thatValue = ((ReportParameter) pm_compared).getSequence();
        return thisValue.compareTo(thatValue);
    }

    private Value m_value;


    /**
     * On BaseException the trace is printed and null returned, so getValue leaves the cache empty
     * and tries again next call.
     */
    private Value createValue() {
        Value result = null;
        try {
            result = (Value) Util.instantiateClass(getClassName());
        } catch (BaseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void resetValue() {
        m_value = null;
    }

    public Value getValue() {
        if (m_value == null) {
            m_value = createValue();
            return m_value;
        } else {
            // cached value
            return m_value;
        }
    }

   public List getInternalParameters() throws BaseException {

      try {
         // Filter compares the parameter_id column with this id, e.g. "db:parameter_id = 7", and
         // the query name carries the same id so cached lists stay per parameter.
         SelectQuery q = new SelectQuery(ReportInternalParameter.class, Expression.fromString(new StringBuffer().append("db:parameter_id").append(" = ").append(getId()).toString()));
         q.setName(new StringBuffer().append("ReportInternalParameter-list-").append(getId()).toString());
         q.setCachePolicy(QueryMetadata.LOCAL_CACHE);

         DataContext context = DataContext.getThreadDataContext();
         return context.performQuery(q);
        
      } catch (Exception e) {
/*!
SYSM-1023. Non-managed exception caught. ((exception))
*/
         ReportException re = new ReportException(new EventSysm1023(e));    
         throw re;
      }
   }
}
