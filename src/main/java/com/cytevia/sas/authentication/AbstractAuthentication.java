package com.cytevia.sas.authentication;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.security.EventSecu1022;
import com.cytevia.sas.event.resource.security.EventSecu1023;
import com.cytevia.sas.user.AbstractUser;
import com.cytevia.sas.util.xml.XmlNode;

public abstract class AbstractAuthentication{

    /**
     * Implements the authentication methode using the parameters given in the method invokation
     * @param pm_user class containing user authentication information
     * @param pm_xmlParams the <code>XmlNode</code> object holding the parameter using in the
     * authentication process. Can be null and this depends on the implementation class.
     * @throws AuthenticationException any error occurred during this process
     */
    public void authenticate(AbstractUser pm_user, XmlNode pm_xmlParams) throws AuthenticationException{
        new EventSecu1022(pm_user.getName());
        checkUser(pm_user,pm_xmlParams);
        checkAccount(pm_user);
        new EventSecu1023(pm_user.getName());
    }


    /**
     * This method contains the code for checking out user authentication
     * @param pm_user class containing user authentication information
     * @param pm_xmlParams the <code>XmlNode</code> object holding the parameter using in the
     * user checking process. Can be null and this depends on the implementation class.
     * @throws AuthenticationException any error occurred during this process
     */
    protected abstract void checkUser(AbstractUser pm_user, XmlNode pm_xmlParams) throws AuthenticationException;



    /**
     * This method calls the <code>checkAccount</code> method of the user class passed as parameter
     * @param pm_user the current user
     * @throws AuthenticationException any error occurred during this process
     */
    protected void checkAccount(AbstractUser pm_user) throws AuthenticationException{
        try{
            pm_user.checkAccount();
        }
        catch(BaseException e){
            throw new AuthenticationException(e);
        }
    }
}
