package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * This abstract class is the templates for actual user groups implementations (LDAP, DB, ...)
 * It defines the abstract methods that allow the SAS GUI modules to access groups.
 * All user groups can have both active account (real user) and other user groups as members.
 * Accounts and groups are all free to be member of any group, the only limitation being that
 * the group hierarchy must be a Directed Acyclic Graph (no loops). And of course, calling
 * getAllMembers() on a group will return all recursive accounts that are members of
 * that group.
 */
public abstract class AbstractUserGroup implements Serializable
{
    private String          m_szDisplayName = "";
    private String          m_szID = "";
    private String          m_szEmail = "";   // group email
    private String          m_szDescription = ""; // group description
    private Vector          m_vMembers = new Vector();

    /**
     * drags an abstractusergroup from the backend into the GUI layer
     *
     * @param szGroupID the group ID
     * @throws BaseException the standard exception
     */
    public abstract void load(String szGroupID) throws BaseException;

    /**
     * This method returns all the application user groups..
     *
     * @return AbstractUserGroup[] the user group array
     * @throws BaseException the standard exception in case loading fails
     */
    public abstract AbstractUserGroup[] loadAll() throws BaseException;

    /**
     * Delete a group account from the directory
     * @param szGroupID User group id
     * @return True if group was deleted
     * @throws Exception Exception saving group
     */
    public abstract boolean deleteGroup(String szGroupID) throws Exception;


    /**
     * Add a group account in the directory
     * @param group User group
     * @return True if group was added successfully
     * @throws Exception Error adding the group
     */
    public abstract boolean addGroup(AbstractUserGroup group) throws Exception;


    /**
     * Update the group entry in the directory
     * @param group User group
     * @return True if the group entry was successfully updated
     * @throws Exception Exception updating group entry
     */
    public abstract boolean updateGroup(AbstractUserGroup group) throws Exception;


    // No argument constructor
    public AbstractUserGroup(){}

    /**
     * Create an exact copy of a user group object.
     *
     * @param m the object to copy
     */
    public AbstractUserGroup(AbstractUserGroup m)
    {
        int i;

        m_szDisplayName = m.getDisplayName();
        m_szID = m.getId();
        m_szEmail = m.getEmail();   // group email
        m_szDescription = m.getDescription(); // group description
        m_vMembers = new Vector();

        // Each member is copied into a new AbstractUserGroupMember, so changing a membership in
        // the copy leaves the source group's members untouched.
        for(i = 0; i < m.getMemberCount(); i++)
            m_vMembers.add(new AbstractUserGroupMember(m.getMember(i)));
    }


    /**
     * Obtains the Group ID
     *
     * @return String the ID
     */
    public String getId()
    {
        return m_szID;
    }

    /**
    * Obtains the group display name.
    *
    * @return String the name
    */
    public String getDisplayName()
    {
        return m_szDisplayName;
    }


    /**
     * Obtain the group description
     * @return Group description
     */
    public String getDescription()
    {
        // A null description reads back as an empty string. The setter stores null as given.
        return m_szDescription == null ? "" : m_szDescription;
    }

    /**
     * Obtain group email
     * @return Group email
     */
    public String getEmail()
    {
        // A null email reads back as an empty string. The setter stores null as given.
        return m_szEmail == null ? "" : m_szEmail;
    }


    /**
     * Assigns the Group ID
     *
     * @param s the ID
     */
    public void setId(String s)
    {
        m_szID = s;
    }


    /**
     * Assigns the DisplayName
     *
     * @param s the Daisplay Name
     */
    public void setDisplayName(String s)
    {
        m_szDisplayName = s;
    }


    /**
     * Set the group description
     * @param s Group description
     */
    public void setDescription(String s)
    {
        m_szDescription = s;
    }


    /**
     * Set the group email address
     * @param s Group email address
     */
    public void setEmail(String s)
    {
        m_szEmail = s;
    }


    /**
     * returns the numer of member of this group
     *
     * @return int
     */
    public int getMemberCount()
    {
        return m_vMembers.size();
    }


    /**
     * Obtain specific group member
     * @param i Index of the member, between 0 and user count
     * @return Group member object
     */
    public AbstractUserGroupMember getMember(int i)
    {
        // The index must be between 0 and getMemberCount() - 1. Vector.get throws
        // ArrayIndexOutOfBoundsException otherwise.
        return (AbstractUserGroupMember) m_vMembers.get(i);
    }

    /**
     * Obtain the identifier of this group, which is its ID
     * @return Group ID
     */
    public String getIdentifier()
    {
        return getId();
    }

    public void addGroup(String szGroupID)
    {
        // The check is recursive, so a group already reachable through any subgroup is not added
        // again as a direct member.
        if(! contains(szGroupID, true))
            m_vMembers.add(new AbstractUserGroupMember(getId(), szGroupID,
                true, ""));
    }

    /**
     * Check if div/group directly contains specified user/group
     *
     * This method does not search subgroups
     *
     * @param szMemberID ID of the member to search for
     * @param bIsGroup True if the ID of the member to search is a group ID
     * @return Corresponding AbstractUserGroupMember object if it was found, null otherwise
     */
    public AbstractUserGroupMember findMember(String szMemberID, boolean bIsGroup)
    {
        return findMember(szMemberID, bIsGroup, false);
    }

    /**
     * Check if div/group contains specified user/group
     *
     * This method will perform a recursive search if necessary
     *
     * @param szMemberID ID of the member to search for
     * @param bIsGroup True if the ID of the member to search is a group ID
     * @param bRecursive True if the search must be repeated on all subgroups
     * @return Corresponding AbstractUserGroupMember object if it was found, null otherwise
     */
    public AbstractUserGroupMember findMember(String szMemberID,
                                              boolean bIsGroup,
                                              boolean bRecursive)
    {
        AbstractUserGroupMember m = null;

        // Members are visited in list order, and each subgroup is searched as soon as it is
        // reached. A match deep inside an earlier subgroup is returned before a direct match
        // further down the list.
        for(int i = 0; i < m_vMembers.size(); i++)
        {
            m = (AbstractUserGroupMember) m_vMembers.get(i);

            if (m.getMemberId().equals(szMemberID)
                && (m.getIsGroup() == bIsGroup))
                return m;
            else
            if (bRecursive && m.getIsGroup())
            {
                // Subgroups are resolved through UserGroupSetCache. A subgroup ID the cache does
                // not know is skipped instead of failing the search. This recursion relies on the
                // hierarchy having no loops, or it never ends.
                AbstractUserGroup        group = UserGroupSetCache.getInstance()
                    .get(m.getMemberId());
                m = group == null ? null : group.findMember(
                        szMemberID,
                        bIsGroup,
                        true);
                if (m != null)
                    return m;
            }
        }

        return null;
    }


    /**
     * Check if group contains either a user or a group (works recursively)
     * @param szMemberID User/Group account
     * @param bIsGroup True if the ID of the member to search is a group ID
     * @return True if group was found
     */
    public boolean contains(String szMemberID, boolean bIsGroup)
    {
        // Searches all subgroups, not only direct members.
        if (findMember(szMemberID, bIsGroup, true) != null)
            return true;

        return false;
    }


    /**
    * Remove a specific members from this usergroup.
    *
    * @param m the member to removed from the User Group
    *
     * @return boolean
    */
    public boolean removeMember(AbstractUserGroupMember m)
    {
        // Only direct members are matched, by member ID and group flag. A member reached only
        // through a subgroup is left in place and false is returned.
        AbstractUserGroupMember
            m2 = findMember(m.getMemberId(), m.getIsGroup());

        if (m2 != null)
        {
            // Removes only the first matching entry. m2 is the object taken from this list.
            m_vMembers.remove(m2);
            return true;
        }

        return false;
    }


    /**
     * Add membership to this group
     * @param szMemberID User ID or group ID
     * @param bIsGroup True if the member trying to be added is a group
     */
    public void addMember(String szMemberID, boolean bIsGroup)
    {
        // Unlike addGroup(String), this does not check for duplicates, so the same member can be
        // listed twice.
        m_vMembers.add(new AbstractUserGroupMember(m_szID, szMemberID,
            bIsGroup, ""));
    }


    /**
     * getAllMembers
     *
     * This will search recursively through groups to find all users.
     *
     * @return String[]
     */
    public String[] getAllMembers()
    {
        AbstractUserGroupMember      m = null;
        ArrayList                 users = new ArrayList();
        int                     i;

        for(i = 0; i < m_vMembers.size(); i++)
        {
            m = (AbstractUserGroupMember) m_vMembers.get(i);

            if (m.getIsGroup())
            {
                // Same cache lookup as findMember. Unknown subgroups add nothing, and the
                // hierarchy must have no loops.
                AbstractUserGroup        group = UserGroupSetCache.getInstance()
                    .get(m.getMemberId());
                if(group != null)
                    users.addAll(Arrays.asList(group.getAllMembers()));
            }
            else
                users.add(m.getMemberId());
        }

        return (String[]) users.toArray(new String[users.size()]);
    }
}
