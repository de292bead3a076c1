package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.resource.security.EventSecu1001;
import com.cytevia.sas.event.resource.security.EventSecu1022;
import com.cytevia.sas.event.resource.security.EventSecu1023;
import com.cytevia.sas.event.resource.security.EventSecu1025;
import com.cytevia.sas.event.resource.system.EventSysm1008;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.authentication.AuthenticationException;
import com.cytevia.sas.service.impl.scdb.entity.Operators;
import com.cytevia.sas.util.xml.XmlNode;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * Implements authentication by using an existing LDAP infrastructure.
 * Note that the application needs to be configured appropriately.
 */
public class BasicLDAPAuthenticationServiceImpl 
    extends AuthenticationServiceImpl
{
    private String m_serverLocation;
    
    public BasicLDAPAuthenticationServiceImpl()
    {
        //Reads the server LDAP address...
        XmlNode node = Configuration.get().findNode("user-authentication");
        
        if (node == null)
            throw new IllegalStateException("Please, specify the LDAP configuration into the application configuration file");
        
        //Retrieve the ldap parameters
        m_serverLocation = node.findNode("ldap-parameters").getNodeValue("server-location");
    }
    
    /**
     * Authenticates the operator by binding to the LDAP directory with the
     * supplied principal and credential, then loads the operator from the
     * local datasource.
     */
    public Operator authenticate(String pm_operatorId, String pm_password) 
        throws BaseException
    {
        //Log the attempt...
        new EventSecu1022(pm_operatorId);

        //An empty password would make the bind anonymous, which a directory may accept
        if (pm_password == null || pm_password.length() == 0)
            throw new AuthenticationException(new EventSecu1025(pm_operatorId, null));

        //Initialize the environment passed to the DirContext
        Hashtable contextProperties = initializeContextProperties(pm_operatorId, pm_password);
        //Checks that the operator can bind the LDAP directory
        checkOperator(contextProperties);

        //Get the operator information
        Operator operator = Operators.get(pm_operatorId, true);
    
        //Check the existance
        if (operator == null)
            throw new AuthenticationException(new EventSecu1001(pm_operatorId));
        
        //Log the fact that we have authenticated...
        new EventSecu1023(pm_operatorId);
    
        //So far so good, let's update the user auth information...
        setLoginSuccessfullInformation(operator);
        
        //The user was authenticated
        return operator;
    }

    /**
     * Creates and fills out the contect properties needed to bind the LDAP 
     * directory
     */
    private Hashtable initializeContextProperties(String pm_principal, String pm_credential)
    {
        //Need to build the bind data for the DirContext
        Hashtable contextProperties = new Hashtable();
        contextProperties.put( Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        contextProperties.put(Context.PROVIDER_URL, m_serverLocation);
        contextProperties.put(Context.SECURITY_AUTHENTICATION, "simple");
        contextProperties.put( Context.SECURITY_PRINCIPAL, pm_principal);
        contextProperties.put( Context.SECURITY_CREDENTIALS, pm_credential);     
        return contextProperties;
    }

    /**
     * Checks if the operator can bind the LDAP directory
     */
    private void checkOperator(Hashtable pm_contextProperties)
        throws AuthenticationException
    {
        try
        {
            DirContext context = new InitialDirContext(pm_contextProperties);
            context.close();
        }
        catch (javax.naming.AuthenticationException exp)
        {
            throw new AuthenticationException(
                new EventSecu1025(
                    (String)pm_contextProperties.get(Context.SECURITY_PRINCIPAL),
                    exp));
        }
        catch (NamingException exp)
        {
            throw new AuthenticationException(
                new EventSysm1008(
                    exp.getMessage(),
                    exp));
        }
    }
}
