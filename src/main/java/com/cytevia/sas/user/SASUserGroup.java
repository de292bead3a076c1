/*
 * Reads and writes user groups in tUserGroups, with each member stored in tUserGroupMembers as a
 * member id plus a group flag. Loading fills the inherited fields from a group row, then adds one
 * member per membership row, for one id or for every group. Add, update and delete run all their
 * statements on one connection and commit at the end. Their finally block rolls back while the
 * success flag is false and frees the connection, and UserGroupSetCache is invalidated only after
 * a commit. Update and delete take the current group from that cache first.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.database.RecordSet;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionException;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.database.Util;
import com.cytevia.sas.event.resource.security.EventSecu1015;
import com.cytevia.sas.event.resource.security.EventSecu1016;
import com.cytevia.sas.event.resource.security.EventSecu1017;
import com.cytevia.sas.event.resource.security.EventSecu1018;
import com.cytevia.sas.event.resource.security.EventSecu1019;
import com.cytevia.sas.event.resource.security.EventSecu1020;
import com.cytevia.sas.event.resource.system.EventSysm1000;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SASUserGroup extends AbstractUserGroup
{
   public SASUserGroup()
   {
    }

    /**
     * UserGroupFactory.duplicateUserGroup looks up a public constructor with exactly this
     * parameter type by reflection.
     */
    public SASUserGroup(AbstractUserGroup p_Group)
    {
      super(p_Group);
    }

    /**
     * Builds a group from the current result-set row without its members; loadAll fills those in a
     * second pass.
     */
    private SASUserGroup(ResultSet p_resultSet) throws SQLException
    {
       load(p_resultSet);
    }

    /**
     * Replaces id, name, email and description with the row for p_szID and adds its members. A
     * missing row raises EventSecu1015, and SQL errors are wrapped with EventSysm1000.
     */
    public void load(String p_szID) throws BaseException
    {
        SASConnection conn = null;
        RecordSet     rs         = null;

    try
    {
            conn = SASConnectionManager.getInstance().getConnection();
            // quotes are doubled so the id cannot leave the string literal
            String query = new StringBuffer("select * from tUserGroups where id = '").append(String.valueOf(p_szID).replace("'", "''")).append("'").toString();
            rs                 = conn.doQuery(query);
            // Only the first row returned is read, so the cursor must be advanced once before the
            // column reads.
            if (!rs.getResultSet().next())
                throw new BaseException(new EventSecu1015(p_szID));

            load(rs.getResultSet());
            loadMembers(conn);
    }
    catch (SASConnectionException e)
    {
        throw new BaseException(e);
    }
    catch (SQLException e)
    {
        throw new BaseException(new EventSysm1000(e.getMessage(), e));
    }
    finally
    {
        // Runs on every path, including the not-found throw, so the record set is closed and the
        // connection returned.
        if (rs != null)
            rs.close();
        SASConnectionManager.getInstance().freeConnection(conn);
    }
   }
   /**
    * Copies four columns of the current row; the caller must already have the cursor on a row.
    */
   private void load(ResultSet p_resultSet) throws SQLException
    {
        setId(p_resultSet.getString("id"));
        setDisplayName(p_resultSet.getString("display_name"));
        setEmail(p_resultSet.getString("email"));
        setDescription(p_resultSet.getString("description"));
    }


   /**
    * Adds one member per membership row of this group's id, using member_id and is_group. The
    * caller owns the connection; only this method's own record set is closed here.
    */
   public void loadMembers(SASConnection p_conn) throws SQLException
    {
        RecordSet rs = p_conn.doQuery(new StringBuffer("select * from tusergroupmembers where group_id = ").append(getId()).toString());
        while (rs.getResultSet().next())
            addMember(rs.getResultSet().getString("member_id"), rs.getResultSet().getBoolean("is_group"));
        rs.close();
    }

    /**
     * Reads every group row into new objects, then loads members group by group. The instance it
     * is called on serves only as a loader, and an empty table yields an empty array.
     */
    public AbstractUserGroup[] loadAll() throws BaseException
    {

        SASConnection conn = null;
        RecordSet rs = null;
      try
      {
        conn = SASConnectionManager.getInstance().getConnection();
        rs = conn.doQuery("select * from tUserGroups");
        ArrayList userGroupList = new ArrayList();
        while (rs.getResultSet().next())
           userGroupList.add(new SASUserGroup(rs.getResultSet()));
        // The group rows are read to the end and closed before any member query runs on the same
        // connection.
        rs.close();
        for (int i = 0; i < userGroupList.size(); ++i)
           ((SASUserGroup)userGroupList.get(i)).loadMembers(conn);
        return (AbstractUserGroup[])userGroupList.toArray(new AbstractUserGroup[userGroupList.size()]);
      }
      catch (SASConnectionException e)
       {
           throw new BaseException(e);
       }
       catch (SQLException e)
       {
           throw new BaseException(new EventSysm1000(e.getMessage(), e));
       }
       finally
       {
          if (rs != null)
                rs.close();
          SASConnectionManager.getInstance().freeConnection(conn);
       }
    }



    /**
     * Deletes the group and its membership rows in one transaction, returning true after commit
     * and throwing otherwise.
     */
    public boolean deleteGroup(String p_szGroupID) throws Exception
    {
       SASConnection     conn = null;
       boolean bSuccess = false;
       AbstractUserGroup group = null;

       try
       {
        conn  = SASConnectionManager.getInstance().getConnection(false);
        // The cached copy keeps the display name available for the event after the rows are gone.
        // An unknown id throws EventSecu1015, and the finally block rolls back.
        group = UserGroupSetCache.getInstance().get(p_szGroupID);

        if (group == null)
            throw new BaseException(new EventSecu1015(p_szGroupID));

        conn.doUpdate(new StringBuffer("delete from tUserGroups where id = ").append(p_szGroupID).toString());
        // Covers both directions. For group 7 it removes (7, 'alice', 0) as its own member and (3,
        // '7', 1) where 7 sits inside group 3. It keeps (3, '7', 0), a user whose id is 7.
        conn.doUpdate(new StringBuffer("delete from tUserGroupMembers where group_id = ").append(p_szGroupID).append(" or (member_id = '").append(p_szGroupID).append("' and is_group = 1)").toString());
        new EventSecu1016(group.getDisplayName());
        conn.commit();
        bSuccess = true;
       }
       catch (SQLException ex)
       {
        // The message is logged with extra tags removed and the same SQLException is rethrown, so
        // callers still receive it.
        new EventSysm1000(Util.removeExtraTags(ex.getMessage()),ex);
        throw ex;
       }
       finally
       {
        // bSuccess becomes true only after commit, so any earlier exception, SQL or not, triggers
        // the rollback.
        if (!bSuccess && conn != null)
           conn.rollback();
        SASConnectionManager.getInstance().freeConnection(conn);
       }

       if (bSuccess)
       {
        UserGroupSetCache.getInstance().invalidate();
       }

       return bSuccess;
    }

   public boolean addGroup(AbstractUserGroup p_Group) throws Exception
    {
       SASConnection     conn = null;
       boolean bSuccess = false;

       try
       {
         conn = SASConnectionManager.getInstance().getConnection(false);
         // The ~arg markers are bound by position in order of appearance: 1 name, 2 description, 3
         // email.
         PreparedStatement q = conn.doPrepareStatement("insert into tUserGroups(~idcol(id), "
                                                       + "display_name, description, email) values (~idval(), "
                                                       + "~arg(name), ~arg(desc),  ~arg(mail))");
         q.setString(1, p_Group.getDisplayName());
         q.setString(2, p_Group.getDescription());
         q.setString(3, p_Group.getEmail());
         q.executeUpdate();
         // The generated id must be stored before the member statement below is built from
         // p_Group.getId().
         p_Group.setId(conn.getLastIdentity());
         // One prepared statement is reused for every member, binding the group flag as 1 or 0. A
         // group with no members inserts only its own row.
         q = conn.doPrepareStatement(new StringBuffer("insert into tUserGroupMembers (group_id, member_id, is_group) values (").append(p_Group.getId()).append(", ~arg(member), ~arg(isgroup))").toString());
         for (int i = 0; i < p_Group.getMemberCount(); ++i)
         {
             AbstractUserGroupMember m = p_Group.getMember(i);
             q.setString(1, m.getMemberId());
             q.setInt(2, m.getIsGroup()?1:0);
             q.executeUpdate();
         }
         new EventSecu1017(p_Group.getDisplayName());
         conn.commit();
         bSuccess = true;
       }
       catch (SQLException ex)
       {
        new EventSysm1000(Util.removeExtraTags(ex.getMessage()),ex);
        throw ex;
       }
       finally
       {
        if (!bSuccess && conn != null)
           conn.rollback();
        SASConnectionManager.getInstance().freeConnection(conn);
       }

       if (bSuccess)
       {
        UserGroupSetCache.getInstance().invalidate();
       }

       return bSuccess;
    }
    /**
     * Writes the new fields and member list in one transaction, then raises events describing the
     * differences from the cached copy.
     */
    public boolean updateGroup(AbstractUserGroup p_Group) throws Exception
    {
       SASConnection     conn = null;
       boolean bSuccess = false;
       AbstractUserGroup oldGroup = null;

       // Read before anything is written or invalidated; a missing id throws here, before a
       // connection is taken.
       oldGroup = UserGroupSetCache.getInstance().get(p_Group.getId());
        if (oldGroup == null)
            throw new BaseException(new EventSecu1015(p_Group.getId()));


       try
       {
        conn = SASConnectionManager.getInstance().getConnection(false);
        PreparedStatement q = conn.doPrepareStatement(new StringBuffer("update tUserGroups set display_name = ~arg(1), description = ~arg(2), email = ~arg(3) where id = ").append(p_Group.getId()).toString());
        q.setString(1, p_Group.getDisplayName());
        q.setString(2, p_Group.getDescription());
        q.setString(3, p_Group.getEmail());
        q.execute();

        // Delete old members
        conn.doUpdate(new StringBuffer("delete from tUserGroupMembers where group_id = ").append(p_Group.getId()).toString());

        // add current members
        q = conn.doPrepareStatement(new StringBuffer("insert into tUserGroupMembers (group_id, member_id, is_group) values (").append(p_Group.getId()).append(", ~arg(member), ~arg(isgroup))").toString());
        // Members are replaced wholesale: all old rows were deleted just above, so unchanged
        // members are inserted again too.
        for (int i = 0; i < p_Group.getMemberCount(); ++i)
        {
           AbstractUserGroupMember m = p_Group.getMember(i);
           q.setString(1, m.getMemberId());
           q.setInt(2, m.getIsGroup()?1:0);
           q.execute();
        }

        // Log changes

        String szEventText = "";

        //    display name
        if (!oldGroup.getDisplayName().equals(p_Group.getDisplayName()))
        {
            // Each changed field appends a newline, its label, then " : [old] -> [new]". A rename
            // from Sales to Staff adds the NameWord message followed by " : [Sales] -> [Staff]".
            szEventText  = new StringBuffer(szEventText)
                .append("\n").append(com.cytevia.sas.util.resource.Util.getDisplayMessage("NameWord")).append(" : [")
                .append(oldGroup.getDisplayName()).append("] -> [").append(p_Group.getDisplayName())
                .append("]").toString();
        }

        //    description
        if (!oldGroup.getDescription().equals(p_Group.getDescription()))
        {
            szEventText  = new StringBuffer(szEventText)
                .append("\n").append(com.cytevia.sas.util.resource.Util.getDisplayMessage("DescriptionWord")).append(" : [")
                .append(oldGroup.getDescription()).append("] -> [").append(p_Group.getDescription())
                .append("]").toString();
        }

        //    email
        if (!oldGroup.getEmail().equals(p_Group.getEmail()))
        {
            szEventText  = new StringBuffer(szEventText)
                .append("\n").append(com.cytevia.sas.util.resource.Util.getDisplayMessage("eMailWord")).append(" : [")
                .append(oldGroup.getEmail()).append("] -> [").append(p_Group.getEmail())
                .append("]").toString();
        }
        if (szEventText.length() > 0)
        {
            new EventSecu1018(oldGroup.getDisplayName(), szEventText);
        }

        //   added members
        szEventText = "";
        for (int i = 0; i < p_Group.getMemberCount(); ++i)
        {
            // Members are compared by passing both the id and the group flag to findMember. Each
            // added one appends a newline, the GroupWord or UserWord message and " [display
            // name]".
            if (oldGroup.findMember(p_Group.getMember(i).getMemberId(),
                                    p_Group.getMember(i).getIsGroup()) == null)
            {
                szEventText  =  new StringBuffer(szEventText)
                    .append("\n")
                    .append(p_Group.getMember(i).getIsGroup() ?
                            com.cytevia.sas.util.resource.Util.getDisplayMessage("GroupWord"):
                            com.cytevia.sas.util.resource.Util.getDisplayMessage("UserWord")).toString();
                szEventText  =  new StringBuffer(szEventText)
                    .append(" [").append(p_Group.getMember(i).getDisplayName()).append("]").toString();
            }
        }
        // EventSecu1019 is raised only when at least one member was added, and is named after the
        // new display name.
        if (szEventText.length() > 0)
        {
            new EventSecu1019(p_Group.getDisplayName(), szEventText);
        }

        //   removed members
        szEventText = "";
        // The reverse scan walks the old members and reports those the new group no longer holds,
        // using their old display names.
        for (int i = 0; i < oldGroup.getMemberCount(); ++i)
        {
            if (p_Group.findMember(oldGroup.getMember(i).getMemberId(),
                                   oldGroup.getMember(i).getIsGroup()) == null)
            {
                szEventText  =  new StringBuffer(szEventText)
                    .append("\n")
                    .append(oldGroup.getMember(i).getIsGroup() ?
                            com.cytevia.sas.util.resource.Util.getDisplayMessage("GroupWord"):
                            com.cytevia.sas.util.resource.Util.getDisplayMessage("UserWord")).toString();
                szEventText  =  new StringBuffer(szEventText)
                    .append(" [").append(oldGroup.getMember(i).getDisplayName()).append("]").toString();
            }
        }
        if (szEventText.length() > 0)
        {
            new EventSecu1020(p_Group.getDisplayName(), szEventText);
        }

        // All events are built before this commit, so they exist even if the commit throws.
        conn.commit();
        bSuccess = true;
       }
       catch (SQLException ex)
       {
        new EventSysm1000(Util.removeExtraTags(ex.getMessage()),ex);
        throw ex;
       }
       finally
       {
        if (!bSuccess && conn != null)
           conn.rollback();
        SASConnectionManager.getInstance().freeConnection(conn);
       }

       if (bSuccess)
       {
        UserGroupSetCache.getInstance().invalidate();
       }

       return bSuccess;
    }
}
