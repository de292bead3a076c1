/*
 * Base user account record holding identity, password, profile link, zone and login, lock and
 * expiry state. Both constructors go through clear, so every field starts at a known default.
 * Subclasses provide load and loadAll. checkAccount reloads the account by its current name and
 * rejects it through a BaseException with a security event when it is locked or disabled.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.security.EventSecu1004;
import com.cytevia.sas.event.resource.security.EventSecu1005;

import java.io.Serializable;
import java.util.Date;

abstract public class AbstractUser implements Serializable
{
  protected int m_iZoneID;
  protected int m_iFailedLoginCount;
  protected int m_iCheckSum;
  protected int m_iPasswordExpiration;

  protected String m_szName;
  protected String m_szPassword;
  protected String m_szDisplayName;
  protected String m_szDepartment;
  protected String m_szEmail;
  protected String m_szRemarks;
  protected String m_szProfileID;

  protected Date m_dtPasswordExpirationDate;
  protected Date m_dtLastPasswordChange;
  protected Date m_dtCreationDate;
  protected Date m_dtLastModifDate;
  protected Date m_dtLastSuccessfulLogin;

  protected boolean m_bPasswordReset;
  protected boolean m_bLocked;
  protected boolean m_bEnabled;

  abstract public void load( String pm_name ) throws BaseException;
  abstract public AbstractUser[] loadAll() throws BaseException;

  public AbstractUser()
  {
    super();
    // Puts all defaults in one place, clear, so the constructors and later resets agree.
    clear();
  }

  public AbstractUser( String pm_name )
  {
    this();
    // Set after this(), because clear would otherwise wipe the name back to "".
    m_szName = pm_name;
  }

  /**
   * Resets every field, including the name and password, to empty strings, null dates and zero
   * counters, with the account unlocked and enabled. A zone of 0 reads back as "0".
   */
  public void clear()
  {
    m_iZoneID = 0;
    m_szName = "";
    m_szPassword = "";
    m_szDisplayName = "";
    m_dtPasswordExpirationDate = null;
    m_bPasswordReset = false;
    m_dtLastPasswordChange = null;
    m_iPasswordExpiration = 0;
    m_dtCreationDate = null;
    m_dtLastModifDate = null;
    m_bLocked = false;
    m_bEnabled = true;
    m_dtLastSuccessfulLogin = null;
    m_iFailedLoginCount = 0;
    m_szDepartment = "";
    m_szEmail = "";
    m_szRemarks = "";
    m_szProfileID = "";
    m_iCheckSum = 0;
  }

  public boolean isEnabled()
  {
    return m_bEnabled;
  }

  public void setEnabled( boolean enabled )
  {
    this.m_bEnabled = enabled;
  }

  public boolean isLocked()
  {
    return m_bLocked;
  }

  public void setLocked( boolean locked )
  {
    this.m_bLocked = locked;
  }

  public boolean isPasswordReset()
  {
    return m_bPasswordReset;
  }

  public void setPasswordReset( boolean passwordReset )
  {
    this.m_bPasswordReset = passwordReset;
  }

  public Date getCreationDate()
  {
    return m_dtCreationDate;
  }

  public void setCreationDate( Date creationDate )
  {
    this.m_dtCreationDate = creationDate;
  }

  public Date getLastModifDate()
  {
    return m_dtLastModifDate;
  }

  public void setLastModifDate( Date lastModifDate )
  {
    this.m_dtLastModifDate = lastModifDate;
  }

  public Date getLastPasswordChange()
  {
    return m_dtLastPasswordChange;
  }

  public void setLastPasswordChange( Date lastPasswordChange )
  {
    this.m_dtLastPasswordChange = lastPasswordChange;
  }

  public Date getLastSuccessfulLogin()
  {
    return m_dtLastSuccessfulLogin;
  }

  public void setLastSuccessfulLogin( Date lastSuccessfulLogin )
  {
    this.m_dtLastSuccessfulLogin = lastSuccessfulLogin;
  }

  public Date getPasswordExpirationDate()
  {
    return m_dtPasswordExpirationDate;
  }

  public void setPasswordExpirationDate( Date passwordExpirationDate )
  {
    this.m_dtPasswordExpirationDate = passwordExpirationDate;
  }

  public int getCheckSum()
  {
    return m_iCheckSum;
  }

  public void setCheckSum( int checkSum )
  {
    this.m_iCheckSum = checkSum;
  }

  public int getFailedLoginCount()
  {
    return m_iFailedLoginCount;
  }

  public void setFailedLoginCount( int failedLoginCount )
  {
    this.m_iFailedLoginCount = failedLoginCount;
  }

  public int getPasswordExpiration()
  {
    return m_iPasswordExpiration;
  }

  public void setPasswordExpiration( int passwordExpiration )
  {
    this.m_iPasswordExpiration = passwordExpiration;
  }

  public String getProfileID()
  {
    return m_szProfileID;
  }

  public void setProfileID( String profileID )
  {
    this.m_szProfileID = profileID;
  }

  public String getZoneID()
  {
    // The zone is stored as an int and returned in decimal, for example 12 gives "12".
    return String.valueOf( m_iZoneID );
  }

  public void setZoneID( int zoneID )
  {
    this.m_iZoneID = zoneID;
  }

  public void setZoneID( String pm_szZoneID )
  {
    // Integer.parseInt throws NumberFormatException for null, empty, spaced or non-numeric text.
    // For example, "12" gives 12, but " 12" fails.
    m_iZoneID = Integer.parseInt( pm_szZoneID );
  }

  public String getDepartment()
  {
    return m_szDepartment;
  }

  public void setDepartment( String department )
  {
    this.m_szDepartment = department;
  }

  public String getDisplayName()
  {
    return m_szDisplayName;
  }

  public void setDisplayName( String displayName )
  {
    this.m_szDisplayName = displayName;
  }

  public String getEmail()
  {
    return m_szEmail;
  }

  public void setEmail( String email )
  {
    this.m_szEmail = email;
  }

  public String getName()
  {
    return m_szName;
  }

  public void setName( String name )
  {
    this.m_szName = name;
  }

  public String getRemarks()
  {
    return m_szRemarks;
  }

  public void setRemarks( String remarks )
  {
    this.m_szRemarks = remarks;
  }

  public String getPassword()
  {
    return m_szPassword;
  }

  public void setPassword( String password )
  {
    m_szPassword = password;
  }
  
  public void addUser( AbstractUser user )
      throws Exception
  {
  }
  
  public void updateUser( AbstractUser user )
      throws Exception
  {
  }
  
  public void deleteUser( String szUserName )
      throws Exception
  {
  }

  public void checkAccount()
      throws BaseException
  {
    // Reloads from storage first, so the checks use the stored lock and enabled state rather than
    // in-memory values. Any failure from load propagates.
    load( m_szName );

    // Lock is tested before enabled, so an account that is both locked and disabled reports
    // EventSecu1004.
    if( isLocked() )
    {
      throw new BaseException( new EventSecu1004( getName() ) );
    }

    if( !isEnabled() )
    {
      throw new BaseException( new EventSecu1005( getName() ) );
    }
  }
}
