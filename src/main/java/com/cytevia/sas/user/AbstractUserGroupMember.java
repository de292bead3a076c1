package com.cytevia.sas.user;

import java.io.Serializable;

/**
 * This class embodies the unique membership between a user group and one of its
 * members which can be either an actual user account or a group.
 */
public class AbstractUserGroupMember implements Serializable, Cloneable
{
    private String      m_szGroupID = "";
    private String      m_szMemberID = "";
    private boolean     m_bIsGroup = false;
    private String      m_szRole = "";

    public AbstractUserGroupMember() {}

    /**
     * Copies all four fields, including the role, so the new membership holds the same values as
     * the source.
     */
    public AbstractUserGroupMember(AbstractUserGroupMember m)
    {
        m_szGroupID = m.getGroupId();
        m_szMemberID = m.getMemberId();
        m_bIsGroup = m.getIsGroup();
        m_szRole = m.getRole();
    }

    /**
     * Constructor method, create the object from the parammeters.
     * @param szGroupID User group ID
     * @param szMemberID User id (Accopunt ID if a user, and group ID if a group)
     * @param bIsGroup True if the member is itself a group
     * @param szRole Role of the member in the group
     */
    public AbstractUserGroupMember(String szGroupID, String szMemberID,
            boolean bIsGroup, String szRole)
    {
        m_szGroupID = szGroupID;
        m_szMemberID = szMemberID;
        m_bIsGroup = bIsGroup;
        m_szRole = szRole;
    }

    /**
     * Returns the ID of the user group
     * @return User group ID
     */
    public String getGroupId()
    {
        return m_szGroupID;
    }

    /**
     * Return the user ID (if a user) OR the group ID (if group member)
     * @return User or group ID, depending if this membership
     */
    public String getMemberId()
    {
        return m_szMemberID;
    }

    /**
     * Obtain the boolean flag indicating if this membership is related to
     * a user or a group
     * @return True is membership is for group, false is a user
     */
    public boolean getIsGroup()
    {
        return m_bIsGroup;
    }

    /**
     * @return Role of the member in the group
     */
    public String getRole()
    {
        return m_szRole;
    }

    /**
     * Assigns the group ID
     * @param s Group ID
     */
    public void setGroupId(String s)
    {
        m_szGroupID = s;
    }

    /**
     * Assigns the ID of the member. If a group, this is the group ID,
     * otherwise, it is the account ID
     * @param s User/group ID
     */
    public void setMemberId(String s)
    {
        m_szMemberID = s;
    }

    /**
     * Indicate if member is itself a group or a user
     * @param b Boolean (group vs user) flag
     */
    public void setIsGroup(boolean b)
    {
        m_bIsGroup = b;
    }

    /**
     * Assigns the role of the member in the user group
     * @param s Role
     */
    public void setRole(String s)
    {
        m_szRole = s;
    }

    /**
     * Returns the display name of the member, depending if it is a user or a
     * group
     * @return Dispalay name
     */
    public String getDisplayName()
    {
        // The group flag picks the lookup. Group members are named through UserGroupSetCache, and
        // user accounts through UserSetCache.
        if(getIsGroup())
            return UserGroupSetCache.getInstance().getName(getMemberId());
        return UserSetCache.getInstance().getDisplayName(getMemberId());
    }
}
