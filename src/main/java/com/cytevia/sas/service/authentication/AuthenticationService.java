package com.cytevia.sas.service.authentication;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.Operator;

/**
 * Interface of the service providing authentication features. 
 * <p>
 * An exception may be thrown if an error occurred and the authentication cannot
 * be achieved.</p>
 * <p>
 * The determination about the supported authentication modes is achieved
 * by the specific implementation.</p>
 * <p>
 * This interface does not perform the authorization performed after the 
 * authentication.
 */
public interface AuthenticationService {

    /**
     * Authenticate an operator from its login name and password.
     *
     * @param loginName Login name of the operator
     * @param password Password of the operator
     * 
     * @return The authenticated operator
     * 
     * @throws BaseException Thrown if the authentication has failed
     */
    public Operator authenticate(String loginName, String password) throws BaseException;
    
    
    /**
     * Change the password of the specified operator.
     * 
     * @param name Login name of the operator whose password must be changed
     * @param oldPassword Password actually used
     * @param newPassword New password used
     * 
     * @throws BaseException Thrown if changing the password has failed
     */
    public void changePassword(String name, String oldPassword, String newPassword)
	    throws BaseException;
    
}
