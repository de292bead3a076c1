package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.entity.Groups;
import com.cytevia.sas.service.impl.scdb.entity.Zones;

import java.util.HashMap;

/**
 * Interface of the service providing features to manage groups.
 */
public interface GroupService {

    /**
     * Return all the groups existing.
     *
     * @param currentOperator Operator executing the request
     *
     * @return The groups existing
     *
     * @throws GroupException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Group[] find(Operator currentOperator) throws BaseException;


    /**
     * Return all the groups in the specified zone existing.
     *
     * @return The groups in the specified zone existing
     *
     * @throws GroupException Exception
     */
    public Group[] find(Operator currentOperator, Zones zone) throws BaseException;


    /**
     * Find groups according to the specified criteria.
     *
     * @param parameters Criteria searched
     * @param currentOperator Operator executing the request
     *
     * @return The groups corresponding to the specified criteria
     *
     * @throws GroupException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Group[] find(HashMap parameters, Operator currentOperator)
        throws BaseException;


    /**
     * Return the members of the specified group.
     *
     * @param group The group whose members must be loaded.
     *
     * @return The members of the specified group
     *
     * @throws GroupException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Member[] find(Group group) throws BaseException;


    /**
     * Return the members which may be added to the specified group.
     *
     * @param group The group whose members are searched.
     *
     * @return The members which may be added to the specified group 
     *
     * @throws GroupException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Member[] findAvailableMember(Group group, Operator currentOperator)
	throws BaseException;


    /**
     * Return the groups which from the specified array of members which may
     * be added to a group and for which a corresponding group exist.
     *
     * @param members The members searched
     * @param currentOperator Operator executing this task
     *
     * @return The groups which from the specified array of members which may
     * be added to a group and for which a corresponding group exist
     *
     * @throws GroupException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Member[] findAvailableMember(Member[] members, Operator currentOperator) throws BaseException;


    /**
     * Save a new group.
     *
     * @param parameters Group attributes to update
     * @param currentOperator Operator executing the request
     *
     * @throws GroupException Exception thrown if an error occurs while
     *                              executing the task
     */
    public void save(HashMap parameters, Operator currentOperator)
        throws BaseException;


    /**
     * Update the specified attribute of this member.
     *
     * @param group The group to save
     * @param parameters Group attributes to update
     * @param currentOperator Operator executing the request
     *
     * @throws GroupException Exception thrown if an error occurs while
     *                              executing the task
     */
    public void save(Group group, HashMap parameters, Operator currentOperator)
        throws BaseException;


    /**
     * Remove the specified group.
     *
     * @param group Array of the group to remove
     * @param currentOperator Operator executing the request
     *
     * @throws GroupException Exception thrown if an error occurs while
     *                              executing the task
     */
    public void remove(Group[] group, Operator currentOperator)
        throws BaseException;


    /**
     * Return the group corresponding to the specified identifier.
     *
     * @return The group corresponding to the specified identifier
     *
     * @throws BaseException Exception
     */
    public Groups find(String groupName) throws BaseException;


    /**
     * Determine if the specified group exist.
     *
     * @param groupName Identifier of the group to check
     *
     * @return True if the specified group exist
     */
    public boolean isGroupExist(String groupName);

}
