package com.cytevia.sas.service;

/**
 * This interface defines a group of member.
 */
public interface Group extends Member {
    
    /**
     * Return the description of this group.
     *
     * @return The description of this group
     */
    public String getDescription();

}
