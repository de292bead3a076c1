package com.cytevia.sas.service.impl;

import java.util.HashMap;

import org.apache.cayenne.Persistent;
import org.apache.cayenne.access.DataContext;

/**
 * <b>Base class for services that use the ORM layer</b>
 * 
 */
public abstract class BaseOrmService
{

  /**
   * Methods use to handle Non-persistant objects
   * <p>&nbsp;
   * @param        pm_attributeName
   * @param        pm_attributes
   * @return       Object
   */
  protected Object getNonPersistent(String pm_attributeName, HashMap pm_attributes)
  {
    return pm_attributes.get(pm_attributeName);
  }

  /**
   * Methods use to handle persistant objects
   * <p>&nbsp;
   * @param         pm_attributeName
   * @param         pm_attributes
   * @param         pm_context
   * @return        Persistent
   */
  protected Persistent getPersistent(String pm_attributeName, HashMap pm_attributes, DataContext pm_context)
  {
      Persistent persistent = (Persistent) pm_attributes.get(pm_attributeName);

      if (persistent == null) {
        return null;
      } else {
        return pm_context.localObject(persistent.getObjectId(), persistent);
      }
    }

    protected Persistent getPersistent(Persistent pm_persistent, DataContext pm_context) {
      if (pm_persistent == null) {
        return null;
      } else {
        return pm_context.localObject(pm_persistent.getObjectId(), pm_persistent);
      }
    }
}
