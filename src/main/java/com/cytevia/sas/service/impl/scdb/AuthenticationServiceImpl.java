package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.authentication.AuthenticationException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.resource.security.EventSecu1000;
import com.cytevia.sas.event.resource.security.EventSecu1001;
import com.cytevia.sas.event.resource.security.EventSecu1004;
import com.cytevia.sas.event.resource.security.EventSecu1005;
import com.cytevia.sas.event.resource.security.EventSecu1022;
import com.cytevia.sas.event.resource.security.EventSecu1023;
import com.cytevia.sas.event.resource.security.EventSecu1024;
import com.cytevia.sas.event.resource.system.EventSysm1025;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.OperatorServiceFactory;
import com.cytevia.sas.service.authentication.AuthenticationService;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.Operators;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;

import org.apache.cayenne.access.DataContext;

/**
 * Authenticates users against the local database
 */
public class AuthenticationServiceImpl 
    extends BaseOrmService 
    implements AuthenticationService
{
    /**
     * Attempts to authenticate the supplied information against the local database
     */
    public Operator authenticate(String pm_operatorId, String pm_password) 
        throws BaseException
    {
        //Log the attempt...
        new EventSecu1022(pm_operatorId);

        //Get the operator information
        Operator operator = Operators.get(pm_operatorId, true);
    
        //Check the existance
        if (operator == null)
            throw new AuthenticationException(new EventSecu1001(pm_operatorId));
        
        //Check authentication
        authenticate(operator, pm_password);
          
        //Check if password has expired
        if (isPasswordExpired(operator))
            throw new AuthenticationException(new EventSecu1024(pm_operatorId));
        
        //Log the fact that the operator was authenticated...
        new EventSecu1023(pm_operatorId);
    
        //So far so good, let's update the user auth information...
        setLoginSuccessfullInformation(operator);
        
        //The user was authenticated
        return operator;
    }

    /**
     * Checks if the supplied password matches the given operator information
     */
    private Operator authenticate(Operator pm_operator, String pm_password) 
        throws BaseException
    {
        //Checks if the operator is locked, whatever the password, so that the answer tells nothing of it
        if (pm_operator.isLocked())
            throw new AuthenticationException(new EventSecu1004(pm_operator.getLoginName()));

        //Checks if password archived matches password supplied...
        if (pm_password != null && MessageDigest.isEqual(pm_operator.getPassword().getBytes(StandardCharsets.UTF_8), pm_password.getBytes(StandardCharsets.UTF_8)))
        {
            //Checks if the operator is enabled
            if (!pm_operator.isEnabled())
                throw new AuthenticationException(new EventSecu1005(pm_operator.getLoginName()));
        }
        else /*Incorrect password*/
        {
            setLoginFailedInformation(pm_operator);
            throw new AuthenticationException(new EventSecu1000(pm_operator.getLoginName()));
        }
        
        return pm_operator;
    }

    protected void setLoginSuccessfullInformation(Operator pm_operator)
        throws BaseException
    {
        try
        {
            DataContext context;

            context = DataContext.getThreadDataContext();

            //No invalid attempts any more...
            ((Operators)pm_operator).setFailedLoginCount(new Integer(0));
            //Store the date/time of the successful login
            ((Operators)pm_operator).setLastSuccessfulLogin(new Date());
            //Commit the changes...
            context.commitChanges();
        }
        catch (Exception exp)
        {
            throw new AuthenticationException(new EventSysm1025(exp));
        }
    }

    private void setLoginFailedInformation(Operator pm_operator)
        throws BaseException
    {
        try
        {
            DataContext context;

            context = DataContext.getThreadDataContext();
            
            int failedCount = pm_operator.getFailedLoginCount().intValue() + 1;
            boolean isLocked = failedCount >= Configuration.getMaxLoginFailed();
            
            
            //The operator has just been locked! Raise the lock event...
            if (isLocked && ((Operators)pm_operator).getLocked().intValue() == 0)
                new EventSecu1004(pm_operator.getLoginName());
            
            Byte locked = Byte.valueOf(isLocked ? "1" : "0");

            ((Operators)pm_operator).setFailedLoginCount(new Integer(failedCount));
            ((Operators)pm_operator).setLocked(locked);
            //Commit the changes...
            context.commitChanges();
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            throw new AuthenticationException(new EventSysm1025(exp));
        }
    }

    /**
     * Checks if the operator password has expired...
     */
    private boolean isPasswordExpired(Operator pm_operator)
    {
        return OperatorServiceFactory.createOperatorService().isPasswordExpired(pm_operator);
    }

    /**
     * Changes the password for the specified user. Throws an authentication exception if the old password doesn't match
     * with the value registered...
     */
    public void changePassword(String pm_operatorId, String pm_oldPassword, String pm_newPassword)
        throws BaseException
    {
        //Retrieve the operator
        Operator operator = Operators.get(pm_operatorId, true);
        //Check the existance
        if (operator == null)
            throw new AuthenticationException(new EventSecu1001(pm_operatorId));
        //Authenticate the operator (a valid password must be sent)
        authenticate(operator, pm_oldPassword);
        //Set the logine information
        setLoginSuccessfullInformation(operator);

        OperatorServiceFactory.createOperatorService().changePassword(operator, pm_newPassword);
    }
}
