/*
 * Report entity whose ID comes from the "id" key column. Its parameter rows are loaded by report
 * ID and cached locally.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.impl.scdb.entity.auto._Report;
import com.cytevia.sas.service.report.ReportException;
import com.cytevia.sas.util.SortableItem;

import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

/**
 * @see com.cytevia.sas.service.impl.scdb.entity.auto._Report
 */
public class Report extends _Report implements SortableItem
{
    public String getId () 
    {
        // The key here is the lowercase "id" column; unsaved reports give null.
        return (getObjectId() == null || getObjectId().isTemporary() ? null:getObjectId().getIdSnapshot().get("id").toString());
    }
    
    public List getParameters () throws BaseException
    {
        try
        {
            // The ID goes into the expression text, so 9 gives "db:report_id = 9", and the list is
            // cached under "ReportParameter-list-9".
            SelectQuery query = new SelectQuery (ReportParameter.class, 
                                                    Expression.fromString(new StringBuffer ("db:report_id = ").append(this.getId()).toString()));
            
            query.setName(new StringBuffer ("ReportParameter").append("-list-").append(this.getId()).toString());
            query.setCachePolicy("localcache");
                
            DataContext context = DataContext.getThreadDataContext();
        
            return context.performQuery (query);
        }
        catch (Exception e)
        {
            // Failures surface as a ReportException carrying an EventSysm1023 event.
            throw new ReportException (new EventSysm1023 (e));
        }
    }
}
