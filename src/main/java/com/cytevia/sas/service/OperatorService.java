package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;

import java.util.HashMap;

/**
 * Interface of the service providing features to manage operators.
 */
public interface OperatorService {
    
    /**
     * Authenticate an operator from its login name and its password.
     *
     * @param loginName Login name of the operator; it must be <b>lower case</b>
     * @param password Password of the operator; it must encrypted
     *
     * @return The operator corresponding to the specifed parameters if all
     *         the parameters correspond to a registered operator, otherwise
     *         return null
     *
     * @throws OperatorException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Operator find(String loginName, String password)
        throws BaseException;
    
    
    
    /**
     * Find operators according to the specified criteria.
     *
     * @param parameters Criteria searched
     * @param currentOperator Operator executing the request
     *
     * @return The operators corresponding to the specified criteria
     *
     * @throws OperatorException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Operator[] find(HashMap parameters, Operator currentOperator)
        throws BaseException;
    
    
    /**
     * Update the specified attribute of this operator.
     *
     * @param operator The operator to save
     * @param parameters Operator attributes to update
     * @param currentOperator Operator executing the request
     *
     * @throws OperatorException Exception thrown if an error occurs while
     *                              executing the task
     */
    public void save(Operator operator, HashMap parameters, Operator currentOperator)
        throws BaseException;


    /**
     * Create a new operator.
     *
     * @param parameters Operator attributes to update
     * @param currentOperator Operator executing the request
     *
     * @throws OperatorException Exception thrown if an error occurs while
     *                              executing the task
     */
    public void save(HashMap parameters, Operator currentOperator)
        throws BaseException;


    /**
     * Remove the specified operators.
     *
     * @param operators Array of the operator to remove; only the logical
     *                  deletion will be applied
     * @param currentOperator Operator executing the request
     *
     * @throws OperatorException Exception thrown if an error occurs while
     *                              executing the task
     */
    public void remove(Operator[] operators, Operator currentOperator)
        throws BaseException;
    
    
    /**
     * Determine whether the password of the specified operator is expired.
     *
     * @param operator The operator whose password must be checked
     *
     * @return True if the password of this operator is expired
     */
    public boolean isPasswordExpired(Operator operator);
    
    /**
     * Change the password of the specified operator.
     *
     * @param operator Operator whose password must be changed
     * @param newPassword New password for this operator
     *
     * @throws OperatorException Exception thrown if an error occurs while
     *                              executing the task
     */
    public void changePassword(Operator operator, String newPassword)
        throws BaseException;

    
    /**
     * Finds operators that belongs to the specified group.
     * 
     * @param group Group to which operator must belong
     * @return operators that belongs to the specified group
     */
    public Operator[] find(Group group);


}
