/*
 * User profile that stores granted rights in a Hashtable and answers access checks by looking up
 * "type/key" strings. The grant methods build ProfileRight objects with right type START_APPL,
 * START_MOD or MODULE_FUNC. Their keys are an application id, "app/module" or
 * "app/module/function", and the matching has...Access methods rebuild the same keys. Overloads
 * without an application id use Configuration.getApplicationId(). Subclasses supply load and
 * loadAll.
 */
package com.cytevia.sas.user;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.resource.system.EventSysm1020;
import com.cytevia.sas.module.AbstractModule;
import com.cytevia.sas.module.ModuleSetCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public abstract class AbstractProfile implements Serializable
{
  protected String m_szID;
  protected String m_szDisplayName;
  /**
   * Maps each right's identifier to its ProfileRight. hasRight reads this map with "type/key"
   * strings, so checks succeed only when ProfileRight identifiers take that form.
   */
  protected Hashtable m_htGrantedRights;
  protected String m_szZoneID;
  protected Date m_dtCreationDate;
  protected Date m_dtLastModifDate;
  protected boolean m_bEnabled;
  protected String m_szRemarks;
  protected int m_iCheckSum;

  public abstract void load( String pm_szID ) throws BaseException;
  public abstract AbstractProfile[] loadAll() throws BaseException;

  /**
   * A new profile has empty strings, null dates, an empty rights table and is enabled.
   */
  public AbstractProfile()
  {
    m_szID = "";
    m_szDisplayName = "";
    m_htGrantedRights = new Hashtable();
    m_szZoneID = "";
    m_dtCreationDate = null;
    m_dtLastModifDate = null;
    m_bEnabled = true;
    m_szRemarks = "";
    m_iCheckSum = 0;
  }

  public String getID()
  {
    return m_szID;
  }

  public String getDisplayName()
  {
    return m_szDisplayName;
  }

  public String getZoneID()
  {
    return m_szZoneID;
  }

  public String getRemarks()
  {
    return m_szRemarks;
  }

  public Date getCreationDate()
  {
    return m_dtCreationDate;
  }

  public Date getLastModifDate()
  {
    return m_dtLastModifDate;
  }

  public boolean isEnabled()
  {
    return m_bEnabled;
  }

  public void setID( String pm_szID )
  {
    m_szID = pm_szID;
  }

  public void setDisplayName( String pm_szDisplayName )
  {
    m_szDisplayName = pm_szDisplayName;
  }

  public void setZoneID( String pm_szZoneID )
  {
    m_szZoneID = pm_szZoneID;
  }

  public void setRemarks( String pm_szRemarks )
  {
    m_szRemarks = pm_szRemarks;
  }

  public void setCreationDate( Date pm_dtCreationDate )
  {
    m_dtCreationDate = pm_dtCreationDate;
  }

  public void setLastModifDate( Date pm_dtLastModifDate )
  {
    m_dtLastModifDate = pm_dtLastModifDate;
  }

  public void setEnabled( boolean pm_bEnabled )
  {
    m_bEnabled = pm_bEnabled;
  }

  /**
   * The first right stored under an identifier wins, and later grants with the same identifier are
   * ignored. A null right throws NullPointerException.
   */
  public void grantRight( ProfileRight pm_right )
  {
    if( m_htGrantedRights.get( pm_right.getIdentifier() ) == null )
    {
      m_htGrantedRights.put( pm_right.getIdentifier(), pm_right );
    }
  }

  /**
   * Builds the lookup key as type, "/", key. For example, ("START_MOD", "APP1/M1") gives
   * "START_MOD/APP1/M1". A null type or key is written as the text "null".
   */
  public boolean hasRight( String pm_szRightType, String pm_szRightKey )
  {
    String l_szRightID =
     new StringBuffer( String.valueOf( pm_szRightType ) ).append( "/" ).append( pm_szRightKey ).
     toString();

    if( m_htGrantedRights.get( l_szRightID ) != null )
    {
      return true;
    }

    return false;
  }

  public void grantApplication( String pm_szAppl )
  {
    // The application name is both the key and the right object.
    grantRight( new ProfileRight( m_szID, pm_szAppl, "START_APPL", pm_szAppl ) );
  }

  public void grantModule( AbstractModule pm_module )
  {
    // The key is "applicationId/moduleId", and the module itself is kept as the right object so
    // that getGrantedModules can return it.
    String l_szModID =
     new StringBuffer( String.valueOf( pm_module.getApplicationId() ) ).
     append( "/" ).
     append( pm_module.getId() ).
     toString();

    grantRight( new ProfileRight( m_szID, l_szModID, "START_MOD", pm_module ) );
  }

  public void grantModule( String pm_szApplicationId,
                           String pm_szModuleID )
  {
    // Looks the module up in ModuleSetCache by module id and application id.
    AbstractModule l_module =
     ModuleSetCache.getInstance().get( pm_szModuleID, pm_szApplicationId );

    String l_szModID =
     new StringBuffer( String.valueOf( pm_szApplicationId ) ).append( "/" ).
     append( pm_szModuleID ).
     toString();

    // When the module is not in the cache, only an EventSysm1020 carrying the "app/module" key is
    // created, and no right is granted.
    if( l_module == null )
    {
      /**@todo: a valider
       * comment il est possibe de poster un event externe ?
       */

      new EventSysm1020( l_szModID );
    }
    else
    {
      grantRight( new ProfileRight( m_szID, l_szModID, "START_MOD", l_module ) );
    }
  }

  public void grantFunctionRight( String pm_szApplicationId,
                                  String pm_szModuleName,
                                  String pm_szFunctionCode )
  {
    // For example, ("APP1", "M1", "F7") gives the key "APP1/M1/F7". The module's existence is not
    // checked, unlike in the grantModule overload above.
    String l_szFunctionID =
     new StringBuffer( String.valueOf( pm_szApplicationId ) ).
     append( "/" ).
     append( pm_szModuleName ).
     append( "/" ).
     append( pm_szFunctionCode ).
     toString();

    grantRight( new ProfileRight( m_szID, l_szFunctionID, "MODULE_FUNC",
                                  pm_szFunctionCode ) );
  }

  public boolean hasApplicationAccess( String pm_szApplicationName )
  {
    return hasRight( "START_APPL", pm_szApplicationName );
  }

  public boolean hasModuleAccess( String pm_szApplicationName,
                                  String pm_szModuleName )
  {
    // Rebuilds the same "app/module" key that grantModule uses, so a grant and its check line up
    // only when the same ids are given.
    String l_szModID =
     new StringBuffer( String.valueOf( pm_szApplicationName ) ).append( "/" ).
     append( pm_szModuleName ).
     toString();

    return hasRight( "START_MOD",
                     l_szModID );
  }

  public boolean hasModuleAccess( String pm_szModuleName )
  {
    // Uses the running application's id from Configuration.
    return hasModuleAccess( Configuration.getApplicationId(), pm_szModuleName );
  }

  public boolean hasFunctionAccess( String pm_szApplicationId,
                                    String pm_szModuleName,
                                    String pm_szFunctionCode )
  {
    String l_szFunctionID =
     new StringBuffer( String.valueOf( pm_szApplicationId ) ).
     append( "/" ).
     append( pm_szModuleName ).
     append( "/" ).
     append( pm_szFunctionCode ).
     toString();

    return hasRight( "MODULE_FUNC", l_szFunctionID );
  }

  public boolean hasFunctionAccess( String pm_szModuleName,
                                    String pm_szFunctionCode )
  {
    return hasFunctionAccess( Configuration.getApplicationId(), pm_szModuleName,
                              pm_szFunctionCode );
  }

  /**
   * Scans every granted right and keeps those whose type equals the argument exactly, including
   * case. The result order follows Hashtable enumeration, which has no fixed order.
   */
  public ProfileRight[] getRightsByType( String pm_szRightType )
  {
    ArrayList l_alRights = new ArrayList();

    Enumeration e = m_htGrantedRights.elements();
    while( e.hasMoreElements() )
    {
      ProfileRight l_right = ( ProfileRight )e.nextElement();
      if( l_right.getRightType().equals( pm_szRightType ) )
      {
        l_alRights.add( l_right );
      }
    }

    return( ProfileRight[] )l_alRights.
     toArray(
     new ProfileRight[ l_alRights.size() ] );
  }

  public AbstractModule[] getGrantedModules()
  {
    return getGrantedModules( Configuration.getApplicationId() );
  }

  /**
   * Keeps the START_MOD rights whose module belongs to the given application, then sorts them.
   * Each right object is cast to AbstractModule, which holds for rights made by grantModule.
   * Arrays.sort needs the modules to be Comparable.
   */
  public AbstractModule[] getGrantedModules( String pm_applicationId )
  {
    ProfileRight[] l_rights = getRightsByType( "START_MOD" );
    ArrayList l_modules = new ArrayList();

    for( int i = 0; i < l_rights.length; i++ )
    {
      AbstractModule l_module = ( AbstractModule )l_rights[ i ].getRightObject();
      if( l_module.getApplicationId().equals( pm_applicationId ) )
      {
        l_modules.add( l_module );
      }
    }

    AbstractModule[] l_result = new AbstractModule[ l_modules.size() ];
    l_modules.toArray( l_result );
    Arrays.sort( l_result );

    return l_result;
  }

  /**
   * Returns the display name, so list widgets and log output show the profile's label.
   */
  public String toString()
  {
    return m_szDisplayName;
  }

  /**
   * Clears only the name, the id and the rights table. Zone, dates, enabled flag and remarks keep
   * their values.
   */
  protected void reset()
  {
    m_szDisplayName = "";
    m_szID = "";
    m_htGrantedRights = new Hashtable();
  }
}
