package com.cytevia.sas.service;

/**
 * This interface defines the zone into which an operator is allowed to 
 * peform the task according to the accesses specified on this zone.
 */
public interface Zone {
    
    /**
     * Return the identifier of this zone.
     *
     * @return The identifier of this zone
     */
    public String getId();
    
    
    /**
     * Return the name of this zone.
     *
     * @return The name of this zone
     */
    public String getName();
    
    
    /**
     * Return the display name of this zone.
     *
     * @return The display name of this zone
     */
    public String getDisplayName();
    
    
    /**
     * Return the description of this zone.
     *
     * @return The description of this zone
     */
    public String getDescription();

}
