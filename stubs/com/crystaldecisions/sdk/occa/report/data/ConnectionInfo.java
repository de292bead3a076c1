package com.crystaldecisions.sdk.occa.report.data;

import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;

/**
 * Stand-in for the Crystal Reports SDK connection information of a report table: its connection
 * attributes, user name and password.
 */
public class ConnectionInfo
{
  private PropertyBag m_attributes = new PropertyBag();
  private String m_userName;
  private String m_password;

  public PropertyBag getAttributes()
  {
    return m_attributes;
  }

  public String getUserName()
  {
    return m_userName;
  }

  public void setUserName( String pm_userName )
  {
    m_userName = pm_userName;
  }

  public String getPassword()
  {
    return m_password;
  }

  public void setPassword( String pm_password )
  {
    m_password = pm_password;
  }
}
