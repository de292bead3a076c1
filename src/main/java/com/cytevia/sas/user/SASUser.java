/*
 * Reads and writes user accounts in the tUsers table over SASConnection. Each column of a row is
 * copied onto the inherited setters. Reads either fetch one row by id or walk every row. Add,
 * update and delete work on a connection taken with getConnection(false), commit once all
 * statements and security events are done, and roll back in finally when the success flag was
 * never set. Only after a successful commit do they invalidate UserSetCache. Update and delete
 * take the current state of a user from UserSetCache, and update compares against that cached copy
 * to decide which statements and event lines to produce.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.database.RecordSet;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionException;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.resource.debug.EventDbug9998;
import com.cytevia.sas.event.resource.security.EventSecu1001;
import com.cytevia.sas.event.resource.security.EventSecu1002;
import com.cytevia.sas.event.resource.security.EventSecu1004;
import com.cytevia.sas.event.resource.security.EventSecu1006;
import com.cytevia.sas.event.resource.security.EventSecu1007;
import com.cytevia.sas.event.resource.security.EventSecu1008;
import com.cytevia.sas.event.resource.security.EventSecu1009;
import com.cytevia.sas.event.resource.security.EventSecu1010;
import com.cytevia.sas.event.resource.security.EventSecu1011;
import com.cytevia.sas.event.resource.security.EventSecu1012;
import com.cytevia.sas.event.resource.security.EventSecu1013;
import com.cytevia.sas.event.resource.security.EventSecu1014;
import com.cytevia.sas.event.resource.security.EventSecu1021;
import com.cytevia.sas.event.resource.system.EventSysm1000;
import com.cytevia.sas.event.resource.system.EventSysm1007;
import com.cytevia.sas.util.StringTools;
import com.cytevia.sas.util.Time;
import com.cytevia.sas.util.resource.Util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Database-backed user whose public methods act on tUsers rows rather than on this instance's own
 * fields, apart from the two load methods, which fill this instance.
 */
public class SASUser extends AbstractUser
{
	public SASUser()
	{
	}

	/**
	 * Used only by loadAll to build one user per row; the cursor must already sit on a row, since
	 * load(ResultSet) never advances it.
	 */
	private SASUser(ResultSet rs) throws SQLException
	{
		load(rs);
	}
	
	/**
	 * @see AbstractUser#load(String)
    */
	public void load(String szID) throws BaseException
	{
		// Fetches the row whose id column equals szID and copies it into this object; a missing
		// row raises EventSecu1002, and SQL failures are wrapped in EventSysm1000.
		SASConnection connection=null;		
		PreparedStatement ps = null;
		ResultSet resultSet = null;

		try
		{
			connection = SASConnectionManager.getInstance().getConnection();			
			// The ~arg(...) markers are bound by position in order of appearance, as the setString
			// indices in this class show, so here the single marker is parameter 1.
			ps = connection.doPrepareStatement("select * from tUsers where id = ~arg(id)");
			ps.setString(1, szID);
			resultSet = ps.executeQuery();
			// Only the first matching row is read; if no row matches, the object is left unchanged
			// and the id is reported.
			if (!resultSet.next())
				throw new BaseException(new EventSecu1002(szID));	
			else			
				load(resultSet);
		}
		catch (SASConnectionException e) { throw new BaseException(e); }
		catch (SQLException e) { throw new BaseException(new EventSysm1000(e.getMessage(), e)); }
		finally
		{			
			// Close errors are swallowed so that the connection is still handed back to the
			// manager on the next step.
			try
			{
				if (resultSet != null) resultSet.close();
				if (ps != null) ps.close();
			}
			catch (SQLException e) { }
			SASConnectionManager.getInstance().freeConnection(connection);
		}
	}

	/**
	 * Maps the current row onto this object, so the "id" column becomes the name; the flags are
	 * read with getBoolean from columns that the writes below fill with 0 or 1.
	 */
	public void load(ResultSet resultSet) throws SQLException
   {
      setCheckSum(resultSet.getInt("checksum"));
		setCreationDate(resultSet.getTimestamp("creation_date"));
		setDepartment(resultSet.getString("department"));
		setDisplayName(resultSet.getString("display_name"));
		setEmail(resultSet.getString("email"));
		setEnabled(resultSet.getBoolean("enabled"));
		setFailedLoginCount(resultSet.getInt("failed_login_count"));
		setLastModifDate(resultSet.getTimestamp("last_modif_date"));
		setLastPasswordChange(resultSet.getTimestamp("last_password_date"));
		setLastSuccessfulLogin(resultSet.getTimestamp("last_successful_login"));
		setLocked(resultSet.getBoolean("locked"));
		setName(resultSet.getString("id"));
		setPassword(resultSet.getString("password"));
		setPasswordExpiration(resultSet.getInt("password_expiration"));		
		setPasswordExpirationDate(resultSet.getTimestamp("password_expiration_date"));
		setPasswordReset(resultSet.getBoolean("password_reset"));		
		setProfileID(resultSet.getString("profile_id"));
		setRemarks(resultSet.getString("remarks"));
		setZoneID(resultSet.getInt("zone_id"));
   }
	
	/**
	 * Returns every row of tUsers as a separate SASUser; an empty table yields an empty array, not
	 * null.
	 */
	public AbstractUser[] loadAll() throws BaseException
	{
		SASConnection connection=null;
		RecordSet rs=null;
		
		try
		{
			connection = SASConnectionManager.getInstance().getConnection();			
			rs = connection.doQuery("select * from tUsers");			
			ArrayList userList = new ArrayList();
			// Each row gets a new instance through the private constructor, so the returned users
			// share no state with this object.
			while (rs.getResultSet().next())
				userList.add(new SASUser(rs.getResultSet()));
			return (AbstractUser[])userList.toArray(new AbstractUser[userList.size()]);
		}
		catch (SASConnectionException e) { throw new BaseException(e); }
		catch (SQLException e) { throw new BaseException(new EventSysm1000(e.getMessage(), e)); }
		finally
		{
			// The RecordSet is closed before the connection goes back to the pool, whether the
			// loop finished or threw.
			if (rs != null) rs.close();
			SASConnectionManager.getInstance().freeConnection(connection);
		}
	}
	
	/**
	 * The caller owns the connection and must free it; this method commits on success, rolls back
	 * on failure, and never frees it. The validation checks below sit before the try, so they fail
	 * before anything is written.
	 */
	public void addUser(SASConnection connection, AbstractUser user) throws BaseException, SQLException
	{		
		boolean bSuccess = false;
		String szZoneName = "";
		String szProfileName = "";
		Date dtExpiration = null;
		int iUserCount = 0;
		
		if (user.getName().length() == 0)
			throw new BaseException(new EventSecu1021(Util.getDisplayMessage("NameWord").toLowerCase()));			
		if (user.getProfileID().equals("0"))
			throw new BaseException(new EventSecu1021(Util.getDisplayMessage("ProfileWord").toLowerCase()));
		if (user.getZoneID().equals("0"))
			throw new BaseException(new EventSecu1021(Util.getDisplayMessage("ZoneWord").toLowerCase()));
		// findOneOf gives the index of the first quote, percent or backslash, or a negative value;
		// for a name like ab%c it gives 2, and the event reports the character "%".
		if (StringTools.findOneOf(user.getName(),"'%\\") >= 0)
			throw new BaseException(new EventSysm1007(String.valueOf(user.getName().charAt(StringTools.findOneOf(user.getName(),"'%\\")))));
		
		try
		{
			// Check if user exists
			PreparedStatement psCount = connection.doPrepareStatement("select count(*) from tUsers where id = ~arg(id)");
			psCount.setString(1, user.getName());
			ResultSet rsCount = psCount.executeQuery();
			rsCount.next();
			iUserCount = rsCount.getInt(1);			
			rsCount.close();
			psCount.close();
			// An existing id aborts with EventSecu1010; being a BaseException, it skips the
			// SQLException handler, but finally still rolls back.
			if (iUserCount >= 1)
				throw new BaseException(new EventSecu1010(user.getName()));
			
			// The zone and profile must exist in their caches; their names are looked up only for
			// the creation event text.
			if (ZoneSetCache.getInstance().get(user.getZoneID()) == null)
				throw new BaseException(new EventSecu1011(user.getZoneID(),new Throwable()));
			else
				szZoneName = ZoneSetCache.getInstance().getZoneName(user.getZoneID());			
			
			if (ProfileSetCache.getInstance().get(user.getProfileID()) == null)
				throw new BaseException(new EventSecu1012(user.getProfileID(),new Throwable()));
			else
				szProfileName = ProfileSetCache.getInstance().getProfileName(user.getProfileID());
			
			// Compute the password expiration date
			if (user.getPasswordExpiration() > 0) // 0 means never expires
			{
				// With an expiration of 90 days, the expiry becomes now plus 90 days; with 0,
				// dtExpiration stays null and that null goes to Time.toSQLTimestamp.
				GregorianCalendar gc = new GregorianCalendar();
				gc.add(Calendar.DAY_OF_MONTH,user.getPasswordExpiration());
				dtExpiration = gc.getTime();
			}
			// An empty display name falls back to the account id, and that value is stored and
			// also used in the event.
			if (user.getDisplayName().length() == 0)
				user.setDisplayName(user.getName());
			// The insert fixes the creation state: locked 0, failed_login_count 0, checksum 0, no
			// last successful login, and the three date columns set to the database's current
			// time. The 12 markers are bound by the setters below, in order.
			PreparedStatement ps = connection.doPrepareStatement
			(
				"insert into tusers(zone_id, id, display_name, password, password_expiration_date, password_reset, last_password_date, password_expiration, creation_date, last_modif_date, locked, enabled, last_successful_login, failed_login_count, department, email, remarks, profile_id, checksum) " +
				"values (~arg(zid), ~arg(id), ~arg(dispname), ~arg(pwd), ~arg(pwdexpdt), ~arg(pwdrst), ~now(), ~arg(pwdexp), ~now(), ~now(), 0, ~arg(enab), null, 0, ~arg(dep), ~arg(mail), ~arg(rem), ~arg(proid), 0)"
			);
			ps.setString(1, user.getZoneID());
			ps.setString(2, user.getName());
			ps.setString(3, user.getDisplayName());
			ps.setString(4, user.getPassword());
			ps.setTimestamp(5, Time.toSQLTimestamp(dtExpiration));
			ps.setInt(6, user.isPasswordReset() ? 1 : 0);
			ps.setInt(7, user.getPasswordExpiration()); // 0 means never expires
			ps.setInt(8, user.isEnabled() ? 1 : 0);
			ps.setString(9, user.getDepartment());
			ps.setString(10, user.getEmail());
			ps.setString(11, user.getRemarks());
			ps.setString(12, user.getProfileID());
			ps.execute();
			ps.close();			
			// The creation event is constructed before the commit, and nothing keeps a reference
			// to it, so its constructor is its only effect.
			new EventSecu1013(user.getDisplayName(), user.getName(), szZoneName, szProfileName);
			connection.commit();
			bSuccess = true;
		}
		catch (SQLException e) 
		{
			// The cleaned SQL message is reported through EventSysm1000, then the original
			// exception is rethrown so the caller still sees it.
			new EventSysm1000(com.cytevia.sas.database.Util.removeExtraTags(e.getMessage()), e);
			throw e;
		}
		finally
		{
			// The success flag is set only after the commit, so any exception thrown inside the
			// try, BaseException included, leads to a rollback.
			if (!bSuccess && (connection != null))
			{
				connection.rollback();
			}
		}
		
		// The cache is cleared only after a successful commit, so a failed insert leaves cached
		// users untouched.
		if (bSuccess)
			UserSetCache.getInstance().invalidate();
	}
	
	/**
	 * @see AbstractUser#addUser(AbstractUser)
	 */
	public void addUser(AbstractUser user) throws Exception
	{
		SASConnection connection=null;
		
		try
		{
			// The connection is taken with false and committed inside the overload; it is freed in
			// finally even when validation throws.
			connection = SASConnectionManager.getInstance().getConnection(false);			
			addUser(connection, user);
		}
		finally
		{			
			SASConnectionManager.getInstance().freeConnection(connection);
		}
	}

	/**
	 * @see AbstractUser#updateUser(AbstractUser)
	 */
	public void updateUser(AbstractUser user) throws Exception
	{
		// Applies the state-flag changes, the password change and the field update as separate
		// statements on one connection, then commits them together.
		SASConnection connection = null;
		boolean bSuccess = false;
      Date pwdExpiration=null;		
		AbstractUser oldUser=null;
		String szEvent="";

		// The old state comes from UserSetCache, not from the database, so every comparison below
		// is against the cached copy.
		oldUser=UserSetCache.getInstance().get(user.getName());
		if(oldUser == null)
		   throw new BaseException(new EventSecu1001(user.getName()));
		if(user.getProfileID().equals("0"))
		   throw new BaseException(new EventSecu1021(Util.getDisplayMessage("ProfileWord").toLowerCase()));
		if(user.getZoneID().equals("0"))
		   throw new BaseException(new EventSecu1021(Util.getDisplayMessage("ZoneWord").toLowerCase()));
		try
		{
			connection=SASConnectionManager.getInstance().getConnection(false);

         // Each lock or enable statement and its event runs only on a real transition; for
         // example, cached locked=true with incoming locked=false issues locked=0 and
         // EventSecu1006. An unchanged flag issues no statement.
         if (oldUser.isLocked() && !user.isLocked())
			{
				executeUpdateForId(connection, "update tUsers set locked=0 where id=~arg(id)", user.getName());
            new EventSecu1006(user.getName());			
			}
         if (!oldUser.isLocked() && user.isLocked())
			{
				executeUpdateForId(connection, "update tUsers set locked=1 where id=~arg(id)", user.getName());
            new EventSecu1004(user.getName());			
			}
         if (oldUser.isEnabled() && !user.isEnabled())
			{
				executeUpdateForId(connection, "update tUsers set enabled=0 where id=~arg(id)", user.getName());
            new EventSecu1008(user.getName());			
			}
         if (!oldUser.isEnabled() && user.isEnabled())
			{
				executeUpdateForId(connection, "update tUsers set enabled=1 where id=~arg(id)", user.getName());
            new EventSecu1007(user.getName());			
			}
			// The password and last_password_date are rewritten only when the password string
			// differs; this change adds no line to the change event.
			if (!oldUser.getPassword().equals(user.getPassword()))
			{
				PreparedStatement pwd = connection.doPrepareStatement("update tUsers set password=~arg(pwd), last_password_date=~now() where id=~arg(id)");
				pwd.setString(1, user.getPassword());
				pwd.setString(2, user.getName());
				pwd.execute();
				pwd.close();
			}
			// The expiry date is recomputed from the current time on every update while the days
			// value is positive, even when it is unchanged; 30 gives now plus 30 days.
			if (user.getPasswordExpiration() > 0)
         {
				GregorianCalendar cal = new GregorianCalendar();
            cal.add(Calendar.DAY_OF_MONTH, user.getPasswordExpiration());
            pwdExpiration = cal.getTime();
            new EventDbug9998(new StringBuffer("Password expiration of user [").append(user.getName()).append("] set to ").append(Time.formatDate(pwdExpiration)).toString());
			}
			else
         	pwdExpiration=null;

			Console.log(new StringBuffer("SASUser - update - user.getPasswordExpiration() : ").append(user.getPasswordExpiration()).toString(), getClass());

			// password_expiration is concatenated as a literal rather than bound, and becomes SQL
			// null when the value is 0 or below, whereas the insert stores the integer itself. The
			// eight markers are bound below in order, with the id last.
			PreparedStatement p = connection.doPrepareStatement
			(
				new StringBuffer("update tUsers set ")
				.append("zone_id = ~arg(zid), ")
				.append("display_name = ~arg(dispname), ")
				.append("password_expiration_date = ~arg(expdate), ")
				.append("password_expiration = ").append(user.getPasswordExpiration() <= 0 ? "null" : String.valueOf(user.getPasswordExpiration())).append(", ")	
				.append("last_modif_date = ~now(),")
				.append("department = ~arg(dep), ")
				.append("email = ~arg(mail), ")
				.append("remarks = ~arg(rem), ")
				.append("profile_id = ~arg(proid) ")
				.append("where id = ~arg(id)")
				.toString()
			);
			
			p.setString(1, user.getZoneID());
			p.setString(2, user.getDisplayName());
			p.setTimestamp(3, pwdExpiration == null ? null : new Timestamp(pwdExpiration.getTime()));
			p.setString(4, user.getDepartment());
			p.setString(5, user.getEmail());
			p.setString(6, user.getRemarks());
			p.setString(7, user.getProfileID());
			p.setString(8, user.getName());
			p.execute();
			p.close();

			// Each differing field appends a line of the form newline, label, " : [old] -> [new]";
			// zone and profile are shown by their cached names, not their ids.
			if (!user.getZoneID().equals(oldUser.getZoneID()))
				szEvent = new StringBuffer(szEvent).append("\n").append(Util.getDisplayMessage("ZoneWord")).append(" : [").append(ZoneSetCache.getInstance().getZoneName(oldUser.getZoneID())).append("] -> [").append(ZoneSetCache.getInstance().getZoneName(user.getZoneID())).append("]").toString();
			if (!user.getDisplayName().equals(oldUser.getDisplayName()))
	         szEvent = new StringBuffer(szEvent).append("\n").append(Util.getDisplayMessage("DisplayNameWord")).append(" : [").append(oldUser.getDisplayName()).append("] -> [").append(user.getDisplayName()).append("]").toString();
			if (!user.getDepartment().equals(oldUser.getDepartment()))
	         szEvent = new StringBuffer(szEvent).append("\n").append(Util.getDisplayMessage("DepartmentWord")).append(" : [").append(oldUser.getDepartment()).append("] -> [").append(user.getDepartment()).append("]").toString();
			if (!user.getRemarks().equals(oldUser.getRemarks()))
	         szEvent = new StringBuffer(szEvent).append("\n").append(Util.getDisplayMessage("RemarksWord")).append(" : [").append(oldUser.getRemarks()).append("] -> [").append(user.getRemarks()).append("]").toString();
			if (!user.getEmail().equals(oldUser.getEmail()))
	         szEvent = new StringBuffer(szEvent).append("\n").append(Util.getDisplayMessage("eMailWord")).append(" : [").append(oldUser.getEmail()).append("] -> [").append(user.getEmail()).append("]").toString();
			if (!user.getProfileID().equals(oldUser.getProfileID()))
			   szEvent = new StringBuffer(szEvent).append("\n").append(Util.getDisplayMessage("ProfileWord")).append(" : [").append(ProfileSetCache.getInstance().getProfileName(oldUser.getProfileID())).append("] -> [").append(ProfileSetCache.getInstance().getProfileName(user.getProfileID())).append("]").toString();
			// The test compares the expiration days, but the line it logs shows the two objects'
			// stored expiration dates, not the pwdExpiration computed above.
			if (user.getPasswordExpiration() != oldUser.getPasswordExpiration())
	         szEvent = new StringBuffer(szEvent).append("\n").append(Util.getDisplayMessage("PasswordExpirationWord")).append(" : [").append(oldUser.getPasswordExpirationDate()).append("] -> [").append(user.getPasswordExpirationDate()).append("]").toString();

			// At most one EventSecu1009 is raised, and only when some listed field changed; lock,
			// enable and password changes have their own events or none.
			if (szEvent.length() > 0)
				new EventSecu1009(user.getName(), szEvent);

			connection.commit();
			bSuccess = true;
		}
		catch (SQLException e)
		{
			new EventSysm1000(com.cytevia.sas.database.Util.removeExtraTags(e.getMessage()), e);
			throw e;
		}
		finally
		{
			// Any failure before the commit rolls back every statement issued on this connection;
			// the connection is freed in either case.
			if (!bSuccess && (connection != null))
			{
				connection.rollback();				
			}
			SASConnectionManager.getInstance().freeConnection(connection);
		}

		if (bSuccess)
			UserSetCache.getInstance().invalidate();
	}

	/**
	 * @see AbstractUser#deleteUser(String)
	 */
	public void deleteUser(String szUserName) throws Exception
	{
		// Deletes one account; existence is checked in the cache and the names for the event are
		// captured before the row is removed.
		SASConnection connection = null; 
		boolean bSuccess = false; 
		String szDisplayName = null; 
		String szZoneName = null;
		
		try
		{			
			connection = SASConnectionManager.getInstance().getConnection(false);
			// An unknown id raises EventSecu1001 before any statement runs; the rollback then has
			// nothing to undo.
			AbstractUser user = UserSetCache.getInstance().get(szUserName);
			if (user == null)
			{
				throw new BaseException(new EventSecu1001(szUserName));
			}
			else
			{
				szDisplayName = user.getDisplayName();
				szZoneName = ZoneSetCache.getInstance().getZoneName(user.getZoneID());
			}
			executeUpdateForId(connection, "delete from tUsers where id = ~arg(id)", szUserName);
			new EventSecu1014(szUserName, szDisplayName, szZoneName);
			connection.commit();
			bSuccess = true;
		}
		catch (SQLException e)
		{
			new EventSysm1000(com.cytevia.sas.database.Util.removeExtraTags(e.getMessage()), e);
			throw e;
		}
		finally
		{
			if (!bSuccess && (connection != null))
			{
				connection.rollback();				
			}
			SASConnectionManager.getInstance().freeConnection(connection);
		}

		if (bSuccess)
			UserSetCache.getInstance().invalidate();
	}

	/**
	 * Runs a statement that has exactly one ~arg marker, binding szID as parameter 1; it neither
	 * commits nor checks how many rows changed.
	 */
	private void executeUpdateForId(SASConnection connection, String szSql, String szID) throws BaseException, SQLException
	{
		PreparedStatement ps = connection.doPrepareStatement(szSql);
		ps.setString(1, szID);
		ps.execute();
		ps.close();
	}
}
