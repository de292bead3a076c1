package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.entity.ProfileMasks;

import org.apache.cayenne.access.DataContext;

/**
 * This is the mask service
 */
public interface MaskService {
    /**
     * Retourne tous les masques.<br>
     *
     * @param applicationId The id of the application
     *
     * @return Mask[] The masks
     */
    public Mask[] findAll(String applicationId) throws BaseException;

    /**
     * Retourne le masque correspondant au mask id donné.<br>
     *
     * @param maskId the mask id which should identify the mask
     *
     * @return Mask
     */
    public Mask find(String maskId) throws BaseException;

    /**
     * Retourne les masques pour le profil choisi. Par exemple, les masques correspondants au profil
     * choisi.<br>
     *
     * @param profile the profile
     *
     * @return Mask[] the masks
     */
    public Mask[] findMasks(Profile profile) throws BaseException;

    /**
     * Returns the masks available for the given profile and assigned to the given application.<br>
     *
     * @param profile the profile
     *
     * @param applicationId The id of the application
     *
     * @return Mask[] the masks
     */
    public Mask[] findAvailableMasks(Profile profile, String applicationId)
        throws BaseException;

    /**
     * Returns the profile masks for the given profile.<br>
     *
     * @param profile the profile
     * @param dataContext the data context
     *
     * @return ProfileMasks[] the profile masks
     */
    public ProfileMasks [] findProfileMasks(Profile profile , DataContext dataContext) throws BaseException;
}
