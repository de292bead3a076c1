package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

import java.util.HashMap;

/**
 * Interface of the service providing features to manage audit records.
 */
public interface AuditService {
    
    /**
     * Save an error.
     *
     * @param error Error to save
     *
     * @throws AuditException Exception thrown if an error occurs while
     *                              executing the task
     */
    public void save(Event error) throws BaseException;
    
    /**
     * Return the audit record corresponding to the specified identifier.
     *
     * @param id Identifier of the audit record to retrieve
     *
     * @return The audit record corresponding to the specified identifier
     *
     * @throws AuditException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Audit find(String id) throws BaseException;
    
    
    
    /**
     * Find audit records according to the specified criteria.
     *
     * @param parameters Criteria searched
     * @param currentOperator Operator executing the request
     *
     * @return The audit records corresponding to the specified criteria
     *
     * @throws AuditException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Audit[] find(HashMap parameters, Operator currentOperator)
        throws BaseException;
    
}
