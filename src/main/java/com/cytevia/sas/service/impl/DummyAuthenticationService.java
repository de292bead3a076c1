/*
 * Satisfies the authentication interface without checking credentials: authenticate returns
 * Operators.get for one fixed id, and changePassword does nothing.
 */
package com.cytevia.sas.service.impl;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.authentication.AuthenticationService;
import com.cytevia.sas.service.impl.scdb.entity.Operators;

public class DummyAuthenticationService implements AuthenticationService
{
  public Operator authenticate(String pm_operatorId, String pm_password) throws BaseException
  {
    // Both arguments are ignored, so every caller gets this same result whatever id or password it
    // passes.
    return Operators.get("side");
  }

  /**
   * The empty body stores nothing and throws nothing, so any password change appears to succeed.
   */
  public void changePassword(String pm_operatorId, String pm_oldPassword, String pm_newPassword) throws BaseException
  {
  }
}
