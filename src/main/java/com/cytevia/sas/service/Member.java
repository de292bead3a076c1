package com.cytevia.sas.service;

import java.util.Date;

/**
 * This interface defines a member which may belongs to groups.
 *
 * A member may be an operator or a group.
 */
public interface Member {

    /**
     * Return the the identifier of this member.
     *
     * @return the the identifier of this member
     */
    public String getId();


    /**
     * Return the mail address corresponding to this member.
     *
     * @return the mail address corresponding to this member
     */
    public String getEmail();


    /**
     * Determine whether this member has been marked as deleted.
     *
     * @return True if this member has been marked as deleted
     */
    public boolean isDeleted();


    /**
     * Return the creation date of this member.
     *
     * @return The creation date of this member
     */
    public Date getCreationDate();


    /**
     * Return the last update date of this member.
     *
     * @return The last update date of this member
     */
    public Date getLastUpdateDate();


    /**
     * Return the name of this member.
     *
     * @return The name of this member
     */
    public String getName();

}
