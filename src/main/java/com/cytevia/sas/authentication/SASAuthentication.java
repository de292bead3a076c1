/*
 * Authenticates by reading the stored password for the user name from the tUsers table and
 * comparing it byte for byte with the supplied password. The connection comes from
 * SASConnectionManager and is handed back through freeConnection. An unknown user and a wrong
 * password raise different security events. SQL failures become a system event and any other
 * exception is wrapped, while the record set and the connection are released in every case.
 */
package com.cytevia.sas.authentication;

import com.cytevia.sas.database.RecordSet;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.database.Util;
import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.resource.security.EventSecu1000;
import com.cytevia.sas.event.resource.security.EventSecu1001;
import com.cytevia.sas.event.resource.system.EventSysm1000;
import com.cytevia.sas.user.AbstractUser;
import com.cytevia.sas.util.xml.XmlNode;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SASAuthentication extends AbstractAuthentication{


    protected void checkUser(AbstractUser pm_user, XmlNode pm_xmlParams) throws AuthenticationException{
        SASConnection connection = null;
        RecordSet recordSet = null;
        try{
            connection = SASConnectionManager.getInstance().getConnection();
            // Single quotes are doubled so the user name stays inside the SQL literal
            String userName = pm_user.getName();
            // Doubling turns O'Brien into O''Brien, which SQL reads back as one quote inside the
            // literal; a null name is appended as the text null.
            if(userName != null)
                userName = userName.replace("'", "''");
            StringBuffer queryBuffer = new StringBuffer("select password from tUsers where id = '");
            queryBuffer.append(userName).append("'");
            recordSet = connection.doQuery(queryBuffer.toString());
            ResultSet rs = recordSet.getResultSet();
            if(rs.next()){
                String password = rs.getString(1);
                // MessageDigest.isEqual compares the UTF-8 bytes without stopping at the first
                // difference, and a null supplied password counts as a mismatch.
                if(pm_user.getPassword() == null || !MessageDigest.isEqual(password.getBytes(StandardCharsets.UTF_8), pm_user.getPassword().getBytes(StandardCharsets.UTF_8)))
                    throw new AuthenticationException(new EventSecu1000(pm_user.getName()));

            }
            else
                throw new AuthenticationException(new EventSecu1001(pm_user.getName()));

        }
        catch(AuthenticationException e){
            // Rethrown unchanged so the generic handler below does not wrap it a second time.
            throw e;
        }
        catch(SQLException e){
            Event evt = new EventSysm1000(Util.removeExtraTags(e.getMessage()),e);
            throw new AuthenticationException(evt);
        }
        catch(Exception e){
            throw new AuthenticationException(e);
        }
        finally{
            // Runs after success or any failure, closing the record set and returning the
            // connection to the manager.
            if(recordSet != null)
                recordSet.close();
            if(connection != null)
                SASConnectionManager.getInstance().freeConnection(connection);
        }
    }

}
