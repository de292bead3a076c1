/*
 * Accepts any user without checking credentials, so the outcome rests only on the account check
 * that authenticate runs afterwards.
 */
package com.cytevia.sas.authentication;

import com.cytevia.sas.user.AbstractUser;
import com.cytevia.sas.util.xml.XmlNode;

public class DummyAuthentication extends AbstractAuthentication{

    public DummyAuthentication(){
    }

    protected void checkUser(AbstractUser pm_user, XmlNode pm_xmlParams) throws AuthenticationException{

        // Every user is accepted

    }

}
