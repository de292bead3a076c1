/*
 * Authenticates a user by opening a JDBC connection with the user's name and password; success
 * means only that the database accepted that login. The driver class and connect string come from
 * the parameters node. Missing parameters, an unloadable driver and any SQL error each become an
 * AuthenticationException carrying a configuration or system event, and the connection is closed
 * straight away.
 */
package com.cytevia.sas.authentication;

import com.cytevia.sas.database.Util;
import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.resource.configuration.EventConf1000;
import com.cytevia.sas.event.resource.configuration.EventConf1001;
import com.cytevia.sas.event.resource.system.EventSysm1000;
import com.cytevia.sas.user.AbstractUser;
import com.cytevia.sas.util.xml.XmlNode;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DatabaseAuthentication extends AbstractAuthentication{

    public DatabaseAuthentication(){
    }

    protected void checkUser(AbstractUser pm_user, XmlNode pm_xmlParams) throws AuthenticationException{

        // A null parameter node is reported as missing configuration instead of failing on the
        // lookups below.
        if (pm_xmlParams == null){
         throw new AuthenticationException(new EventConf1001("user-authentication/parameters","configuration"));
        }

        String driverName= pm_xmlParams.getNodeValue("jdbc-driver");
        String connectString= pm_xmlParams.getNodeValue("connect-string");

        Event event;

        // Empty settings are rejected before any class loading or connecting is tried.
        if (driverName.length()==0){
            event = new EventConf1001("jdbc-driver","user-authentication/parameters");
            throw new AuthenticationException(event);
        }

        if (connectString.length()==0){
            event = new EventConf1001("connect-string","user-authentication/parameters");
            throw new AuthenticationException(event);
        }

        Connection conn = null;

        // The user is authenticated if the database accepts a connection with his credentials
        try
        {
            // Loading the driver class lets a driver register itself with DriverManager before the
            // connect call.
            Class.forName(driverName);
            conn = DriverManager.getConnection( connectString,pm_user.getName(),pm_user.getPassword());
        }
        catch(ClassNotFoundException e)
        {
            event = new EventConf1000(driverName,e);
            throw new AuthenticationException(event);
        }
        catch (SQLException e)
        {
            // A refused login arrives as SQLException, so wrong credentials and database faults
            // both end here; the message passes through removeExtraTags first.
            event = new EventSysm1000(Util.removeExtraTags(e.getMessage()),e);
            throw new AuthenticationException(event);
        }
        finally
        {
            // The connection only served as proof. A failure to close it is printed, not thrown,
            // so it cannot turn a success into a failure.
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch(SQLException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
