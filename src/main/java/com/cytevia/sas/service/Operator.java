package com.cytevia.sas.service;

import java.util.Date;

/**
 * This interface defines an operator.
 */
public interface Operator extends Member {

    /**
     * Return the login name of this operator.
     *
     * @return The login name of this operator
     */
    public String getLoginName();


    /**
     * Return the first name of this operator.
     *
     * @return The first name of this operator
     */
    public String getFirstName();


    /**
     * Return the last name of this operator.
     *
     * @return The last name of this operator
     */
    public String getLastName();


    /**
     * Return the password used by this operator.
     *
     * @return The password used by this operator
     */
    public String getPassword();


    /**
     * Return the password expiration date of this operator.
     *
     * @return The password expiration date of this operator
     */
    public Date getPasswordExpirationDate();


    /**
     * Return the last password update date of this operator.
     *
     * @return The last password update date of this operator
     */
    public Date getPasswordDate();


    /**
     * Determine whether a password expiration is activated.
     *
     * @return True if a password expiration is activated
     */
    public boolean isPasswordExpirationActivated();


    /**
     * Return the password expiration period.
     *
     * @return The password expiration period; return null if the password 
     *         never expires
     */
    public Integer getPasswordExpiration();

    /**
     * Determine whether this operator is locked.
     *
     * @return True if this operator is locked
     */
    public boolean isLocked();


    /**
     * Determine whether this operator is enabled.
     *
     * @return True if this operator is enabled
     */
    public boolean isEnabled();


    /**
     * Return the last successful login.
     *
     * @return The last successful login
     */
    public Date getLastSuccessfulLogin();


    /**
     * Return the number of failed logins by this operator.
     *
     * @return The number of failed logins by this operator
     */
    public Integer getFailedLoginCount();


    /**
     * Return the department where this operator belongs.
     *
     * @return The department where this operator belongs
     */
    public String getDepartment();


    /**
     * Return some comments if this operator.
     *
     * @return Some comments if this operator
     */
    public String getRemark();


    /**
     * Return the master zone of this operator.
     *
     * @return The master zone of this operator
     */
    public Zone getMasterZone();
    /**
     * Indicates if this operator is system administrator or not.
     * 
     * @return <b>true</b> if this operator is system administrator, otherwise <b>false</b>.
     */
    public boolean isSysAdmin();
    
}
