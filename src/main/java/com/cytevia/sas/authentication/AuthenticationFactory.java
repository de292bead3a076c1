/*
 * Supplies the configured authentication strategy: the implementation class name is read from
 * configuration once, when the class loads, and each create call asks Util to instantiate that
 * class.
 */
package com.cytevia.sas.authentication;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

public class AuthenticationFactory{

    private static final String CONFIGURATION_CLASS="authentication-class";
    private static String m_authenticationClass;

    static{
        m_authenticationClass = Configuration.getImplementationClass(CONFIGURATION_CLASS);
    }

    public static AbstractAuthentication create(){
        try{
            return (AbstractAuthentication)Util.instantiateClass(m_authenticationClass);
        }
        catch(BaseException e){
            // Instantiation failures are swallowed, so callers get null and must check the result.
            return null;
        }
    }

}
