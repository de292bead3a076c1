package com.cytevia.sas.service;

import com.cytevia.sas.service.authorization.Application;
import com.cytevia.sas.service.authorization.Module;

import java.util.Date;

/**
 * This interface defines an audit record.
 */
public interface Audit {
    
    /**
     * Return the identifier of this audit record.
     *
     * @return The identifier of this audit record
     */
    public String getId();
    
    /**
     * Return the zone affected by this audit record.
     * 
     * @return the zone affected by this audit record
     */
    public Zone getAuditZone();
    
    
    /**
     * Return the type identifier of this audit record.
     * 
     * @return the type identifier of this audit record
     */
    public String getTypeId();
    
    
    /**
     * Return the severity of this audit record.
     * 
     * @return the severity of this audit record
     */
    public String getSeverity();
    
    
    /**
     * Return the application where this audit record was generated.
     * 
     * @return the application where this audit record was generated
     */
    public Application getApplication();
    
    
    /**
     * Return the module where this audit record was generated.
     * 
     * @return the module where this audit record was generated
     */ 
    public Module getModule();
    
    
    /**
     * Return the operator in charge of the task logged in this audit record.
     * 
     * @return the operator in charge of the task logged in this audit record
     */
    public Operator getOperator();
    
    
    /**
     * Return the address where this audit record was generated.
     * 
     * @return the address where this audit record was generated
     */
    public String getHostAddress();
    
    
    /**
     * Return the creation date and time of this audit record.
     * 
     * @return the creation date and time of this audit record
     */
    public Date getCreationDate();
    
    
    /**
     * Return the message of this audit record. 
     */
    public String getMessage();

}
