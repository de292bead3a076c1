/*
 * Loads zones, each just an id and a display name, from tZones, either one by id or the full
 * table. Both paths wrap SQL failures in BaseException with EventSysm1000. They close the record
 * set and free the connection in a finally block.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.database.RecordSet;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionException;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.event.resource.security.EventSecu1011;
import com.cytevia.sas.event.resource.system.EventSysm1000;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SASZone extends AbstractZone
{
    /**
     * Used by loadAll to build one zone per row.
     */
    private SASZone(ResultSet rs)
        throws SQLException
    {
        load(rs);
    }

    public SASZone()
    {
    }

    /**
     * Replaces this zone's id and name with the first row matching p_szID. A missing row raises
     * EventSecu1011 with a null second argument.
     */
    public void load(String p_szID)
        throws BaseException
    {
        SASConnection conn = null;
        RecordSet rs = null;
        try
        {
            conn = SASConnectionManager.getInstance().getConnection();
            // quotes are doubled so the id cannot leave the string literal
            String qry = new StringBuffer("select * from tZones where id = '")
                .append(String.valueOf(p_szID).replace("'", "''")).append("'").toString();
            rs = conn.doQuery(qry);
            if(!rs.getResultSet().next())
                throw new BaseException(new EventSecu1011(p_szID, null));
            load(rs.getResultSet());
        }
        catch(SASConnectionException e)
        {
            throw new BaseException(e);
        }
        catch(SQLException e)
        {
            throw new BaseException(new EventSysm1000(e.getMessage(), e));
        }
        finally
        {
            if(rs != null)
                rs.close();
            SASConnectionManager.getInstance().freeConnection(conn);
        }
    }

    /**
     * Public so a caller already holding a positioned result set can fill a zone; the cursor is
     * not moved.
     */
    public void load(ResultSet rs)
        throws SQLException
    {
        setDisplayName(rs.getString("display_name"));
        setId(rs.getString("id"));
    }

    /**
     * Zones need no second pass, so one loop builds the list. An empty table gives an empty array,
     * and the called instance serves only as a loader.
     */
    public AbstractZone[] loadAll()
        throws BaseException
    {
        SASConnection conn = null;
        RecordSet rs = null;
        try
        {
            conn = SASConnectionManager.getInstance()
                .getConnection();
            rs = conn.doQuery("select * from tZones");
            ArrayList zoneList = new ArrayList();
            while(rs.getResultSet().next())
                zoneList.add(new SASZone(rs.getResultSet()));

            return (AbstractZone[])zoneList.toArray(new AbstractZone[zoneList.size()]);
        }
        catch(SASConnectionException e)
        {
            throw new BaseException(e);
        }
        catch(SQLException e)
        {
            throw new BaseException(new EventSysm1000(e.getMessage(), e));
        }
        finally
        {
            if(rs != null)
                rs.close();
            SASConnectionManager.getInstance().freeConnection(conn);
        }
    }
}
