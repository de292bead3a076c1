/*
 * Implements AuthorizationService by answering true to all five access checks, whatever
 * application, module, function, zone or operator is passed. No argument is read, so null
 * arguments are accepted as well, and none of the declared BaseExceptions is ever thrown.
 */
package com.cytevia.sas.service.impl;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.Zone;
import com.cytevia.sas.service.authorization.AuthorizationService;

/**
 * Authorization counterpart of DummyAuthenticationService: every access is granted, without
 * looking at the operator's profiles.
 */
public class DummyAuthorizationService implements AuthorizationService
{
  public boolean hasApplicationAccess(String pm_applicationId, Operator pm_operator) throws BaseException
  {
    return true;
  }

  public boolean hasModuleAccess(String pm_applicationId, String pm_moduleId, Operator pm_operator) throws BaseException
  {
    return true;
  }

  public boolean hasFunctionAccess(String pm_applicationId, String pm_moduleId, String pm_functionId, Operator pm_operator) throws BaseException
  {
    return true;
  }

  /**
   * The zone overload answers the same as the four-argument hasFunctionAccess: the current zone
   * does not narrow the grant.
   */
  public boolean hasFunctionAccess(Zone pm_currentZone, String pm_applicationId, String pm_moduleId, String pm_functionId, Operator pm_operator) throws BaseException
  {
    return true;
  }

  public boolean hasWriteZoneAccess(String pm_zoneId, Operator pm_operator) throws BaseException
  {
    return true;
  }
}
