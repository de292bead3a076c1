package com.cytevia.sas.user;

import java.io.Serializable;

/**
 * This class embodies a grnat between a profile and actuall application object.
 *
 */
public class ProfileRight implements Serializable
{
    public static final String APPLICATION_ACCESS_RIGHT = "START_APPL";
    public static final String MODULE_ACCESS_RIGHT = "START_MOD";
    public static final String FUNCTION_ACCESS_RIGHT = "MODULE_FUNC";
    private String          m_szProfileID = "";
    private String          m_szRightKey = "";
    private String          m_szRightType = "";
    private Object          m_oObject = null;


    /**
     * Standard no-arg constructor.
     */
    public ProfileRight(){}

    /**
    * @param szRightType the type of the right
    * @param szRightKey the object key of the right
    * @param oRightObject the object itself
     * @param szProfileID the id of the profile that owns this right
     */
    public ProfileRight(String szProfileID, String szRightKey,
        String szRightType, Object oRightObject)
    {
        m_szProfileID = szProfileID;
        m_szRightKey = szRightKey;
        m_szRightType = szRightType;
        m_oObject = oRightObject;
    }


    /**
     * Reeturns the ID of the profile that owns this right
     * @return Profile ID
     */
    public String getProfileID()
    {
        return m_szProfileID;
    }

    /**
     * Obtain the object id of this right.
     * The ID may be for example, the application ID or the Function ID
     * @return Object ID
     */
    public String getRightKey()
    {
        return m_szRightKey;
    }


    /**
     * Returns the right type
     * @return Right type
     */
    public String getRightType()
    {
        return m_szRightType;
    }


    /**
     * Obtain the object itself
     * @return Object related to this right
     */
    public Object getRightObject()
    {
        return m_oObject;
    }


    /**
     * Obtain a unique identifier for this right.
     * This generally corresponds to the lookup key that can be used to retrieve
     * this unique right object.
     * The identifier is a composition of the right type and right key as follows:
     * getRightType()/getRightKey()
     *
     * @return a unique identifier for this right
     */
    public String getIdentifier()
    {
        // String.valueOf and append both turn null into "null". For example, type START_MOD with
        // key 7 gives "START_MOD/7", and a null type gives "null/7".
        return new StringBuffer(String.valueOf(m_szRightType)).append(
            "/").append(m_szRightKey).toString();
    }
}
