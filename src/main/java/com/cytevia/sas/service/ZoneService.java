package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRights;

import org.apache.cayenne.access.DataContext;

/**
 * Interface of the service providing features to manage zones.
 */
public interface ZoneService {

    /**
     * Determine whether the specified operator belongs to the system zone.
     *
     * @param operator Operator searched
     *
     * @return True if the specified operator belongs to the system zone
     */
    public boolean isMemberOfSystemZone(Operator operator)
        throws BaseException;


    /**
     * Return all the zones to which an operator has access.
     *
     * @param operator Operator whose zones must be returned
     * @param zoneMask Zone or nesting zones which must be searched
     *
     * @return Array of the zones to which the specified operator has access
     *
     * @throws ZoneException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Zone[] find(Operator operator, String zoneMask)
        throws BaseException;


    /**
     * Return all the zones to which an operator has access in a formatted list.
     *
     * @param operator Operator whose zones must be returned
     * @param AOI Area of Interest which must be searched
     *
     * @return String of the zones to which the specified operator has access
     *         separated by the token %
     *
     * @throws ZoneException Exception thrown if an error occurs while
     *                              executing the task
     */
    public String findZoneList(Operator operator, String AOI)
        throws BaseException;


    /**
     * Determine whether an operator belongs multiple zones in which he is
     * able to performs one of the following rights: view, download, approve,
     * deny
     *
     * @param operator Operator whose zones must be checked
     *
     * @return True if he the operator belongs to multiple zones. This also
     *         include if the operator belongs to the system zone.
     */
    public boolean isMultiZone(Operator operator) throws BaseException;


    /**
     * Determine whether an operator belongs to at least one zone in which he is
     * able to peform one of the following rights: delete, creation or edition
     *
     * @param operator Operator whose zones must be checked
     *
     * @return True if the operator belongs to one writable zone. This also
     *         include if the operator belongs to the system zone.
     */
    public boolean hasWritableZone(Operator operator) throws BaseException;


    /**
     * Return all the zones store in the data source.
     *
     * @return Array of the zones stored in the data source
     *
     * @throws ZoneException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Zone[] findAll() throws BaseException;

    
    /**
     * Return the zone with the specified name.
     *
     * @return Zone with the specified name
     *
     * @throws ZoneException Exception thrown if an error occurs while
     *                              executing the task
     */
    public Zone find(String name) throws BaseException;


    /**
     * Return all access rights on zones from the specified profile.
     *
     * @param profile Profile whose zone access rights must be returned
     * @param database Database where the data must be searched
     *
     * @return All access rights on zones from the specified profile
     *
     * @throws ZoneException Exception thrown if an error occurs while
     *                              executing the task
     */
    public ProfileRights[] findZonesProfileRights(Profile profile, 
        DataContext database) throws BaseException;

}
