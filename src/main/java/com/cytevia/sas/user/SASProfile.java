/*
 * Builds profiles from the tProfiles table and attaches their grants read from tProfileRights. A
 * profile's own fields come from one result row, and loadGrants then runs four queries on the same
 * connection, turning application, module, zone and function rows into grants through the
 * inherited grant methods. load fetches one profile by ID and loadAll fetches every profile
 * ordered by display name; both take a pooled connection, free it in finally, and wrap SQL
 * failures in BaseException.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.database.RecordSet;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionException;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.event.resource.security.EventSecu1002;
import com.cytevia.sas.event.resource.system.EventSysm1000;
import com.cytevia.sas.module.AbstractModule;
import com.cytevia.sas.module.ModuleSetCache;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This class embodies the representation of a single profile in the
 * SAS environment, loaded from the database.
 *
 */
public class SASProfile extends AbstractProfile
{
    /**
     * Standard no arg constructor
     */
    public SASProfile(){}


    /**
     * Private container constructor
     * @param rs The resultset used to populate this object
     * @throws SQLException in case the profile population fails
     */
    private SASProfile(ResultSet rs) throws SQLException
    {
        // Fills only the row fields; grants are added separately by loadGrants.
        load(rs);
    }


    /**
     * Column names must match tProfiles; this must run before loadGrants, which reads m_szID and
     * m_szZoneID.
     */
    private void load(ResultSet pm_resultSet) throws SQLException
    {
        m_iCheckSum = pm_resultSet.getInt("checksum");
        m_dtCreationDate = pm_resultSet.getTimestamp("creation_date");
        m_szDisplayName = pm_resultSet.getString("display_name");
        m_bEnabled = pm_resultSet.getBoolean("enabled");
        m_dtLastModifDate = pm_resultSet.getTimestamp("last_modif_date");
        m_szID = pm_resultSet.getString("id");
        m_szRemarks = pm_resultSet.getString("remarks");
        m_szZoneID = pm_resultSet.getString("zone_id");
    }


    /**
     * Reduces the ID to a canonical decimal number before it is pasted into SQL text; for example
     * " 42 " becomes "42", while "4a" or null raises SQLException, so callers report it as a
     * database failure.
     */
    private static String toIdLiteral(String szProfileID) throws SQLException
    {
        try
        {
            return String.valueOf(Long.parseLong(
                szProfileID == null ? null : szProfileID.trim()));
        }
        catch(NumberFormatException e)
        {
            throw new SQLException("Invalid profile id: " + szProfileID);
        }
    }


    private void loadGrants(String szProfileID, SASConnection connection)
        throws SQLException
    {
        RecordSet     rs = null;

        try
        {
            String        szID = toIdLiteral(szProfileID);

            // Get all the rights on applications
            rs = connection.doQuery("select R.grant_id from " +
                "tProfiles P, tProfileRights R " +
                "where P.id = " + szID +
                " and R.profile_id = P.id and " +
                "R.grant_type = '" + ProfileRight.APPLICATION_ACCESS_RIGHT + "'");

            while(rs.getResultSet().next())
                grantApplication(rs.getResultSet().getString(1));

            rs.close();

            // Get all the rights on modules
            rs = connection.doQuery("select R.* from " +
                "tProfiles P, tProfileRights R " +
                "where P.id = " + szID +
                " and R.profile_id = P.id and " +
                "R.grant_type = '" + ProfileRight.MODULE_ACCESS_RIGHT + "'");

            while(rs.getResultSet().next())
            {
                // Modules are resolved through the module cache by grant_id and grant_data; rows
                // with no matching module are skipped.
                AbstractModule             module =
                    ModuleSetCache.getInstance().get(
                        rs.getResultSet().getString("grant_id"),
                        rs.getResultSet().getString("grant_data"));

                if(module != null)
                grantModule(module);
            }

            // Each record set is closed before rs is reused; after this, the profile's own zone is
            // granted unconditionally, whether or not tProfileRights lists it.
            rs.close();


            // Get all the Zones rights
            grantRight(
                new ProfileRight(
                    m_szID,
                    m_szZoneID,
                    "ZONE_ACCESS",
                    ZoneSetCache.getInstance().get(m_szZoneID)));

            // Extra zone grants join tZones on grant_id, so a grant_id with no zone row produces
            // no right.
            rs = connection.doQuery("select Z.* from " +
                "tProfiles P, tProfileRights R, tZones Z " +
                "where P.id = " + szID +
                " and R.profile_id = P.id and R.grant_id = Z.id and " +
                "R.grant_type = 'ZONE'");

            while(rs.getResultSet().next())
            {
                grantRight(
                    new ProfileRight(
                        m_szID,
                        rs.getResultSet().getString("id"),
                        "ZONE_ACCESS",
                        ZoneSetCache.getInstance().get(
                            rs.getResultSet().getString("id"))));
            }

            rs.close();

            // Get all the rights on functional items
            rs = connection.doQuery("select A.* from " +
                "tProfiles P, tProfileRights R, tModuleFunctions A " +
                "where P.id = " + szID +
                " and R.profile_id = P.id and R.grant_id = A.id and " +
                "R.grant_type = 'ACCESS' and " +
                "A.code not in ('" + ProfileRight.FUNCTION_ACCESS_RIGHT + "')");

            // Function rights come from grant_type 'ACCESS' rows whose function code is not
            // MODULE_FUNC, keyed by application, module and code.
            while(rs.getResultSet().next())
                grantFunctionRight(
                    rs.getResultSet().getString("application_id"),
                    rs.getResultSet().getString("module_id"),
                    rs.getResultSet().getString("code"));

            rs.close();
        }
        catch(SQLException e)
        {
            // Only the record set open at the failure point is closed here; the connection belongs
            // to the caller.
            if(rs != null)
                rs.close();
            throw e; // pass along
        }
    }


    /**
     * @see AbstractProfile#load(String)
     */
    public void load(String szProfileID) throws BaseException
    {
        SASConnection     connection = null;
        RecordSet         rs = null;

        try
        {
            connection = SASConnectionManager.getInstance()
                .getConnection();
            rs = connection.doQuery(
                "select * from tProfiles where id = " + toIdLiteral(szProfileID));
            // A missing row raises BaseException with EventSecu1002; it is not one of the caught
            // types, so it propagates unchanged, and finally still frees the connection.
            if(rs.getResultSet().next())
                load(rs.getResultSet());
            else
                throw new BaseException(new EventSecu1002(szProfileID));
            rs.close();

            // Grants reuse this connection and the ID string as given, which toIdLiteral validates
            // again.
            loadGrants(szProfileID, connection);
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
            // Runs on every path; connection is still null here if getConnection threw.
            SASConnectionManager.getInstance().freeConnection(connection);
        }
    }


    /**
     * @see AbstractProfile#loadAll()
     */
    public AbstractProfile[] loadAll() throws BaseException
    {
        RecordSet         rs = null;
        SASConnection     connection = null;

        try
        {
            connection = SASConnectionManager.getInstance()
                .getConnection();
            // Ordering by display name fixes the order of the returned array and hence of the
            // cache.
            rs = connection.doQuery("select * from tProfiles " +
                "order by display_name");
            ArrayList v = new ArrayList();

            while(rs.getResultSet().next())
            {
                SASProfile profile = new SASProfile(rs.getResultSet());
                // Grants for each profile are loaded while this outer record set is still being
                // iterated on the same connection.
                profile.loadGrants(profile.getID(), connection);
                v.add(profile);
            }

            // No rows give an empty array, not null.
            return (AbstractProfile[]) v.toArray(
                new AbstractProfile[v.size()]);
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
            SASConnectionManager.getInstance().freeConnection(connection);
        }
    }
}
