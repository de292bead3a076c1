/*
 * Audit event entity that exposes its generated relationships through the Audit interface, mapping
 * application, operator and zone to the interface getters and resolving the module by an id
 * lookup.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.Audit;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.Zone;
import com.cytevia.sas.service.authorization.Application;
import com.cytevia.sas.service.authorization.Module;
import com.cytevia.sas.service.impl.scdb.entity.auto._Events;
import com.cytevia.sas.util.SortableItem;

public class Events extends _Events implements Audit, SortableItem{
	public static final String DATE_TIME_FROM_ATTRIBUTE = "dateFrom";
	public static final String DATE_TIME_TO_ATTRIBUTE = "dateTo";
	public static final String CATEGORY_ATTRIBUTE = "category";

	public Events() {
		super();
	}
	public String getId() {
		if(getObjectId() ==null || getObjectId().isTemporary() ) return null;
		return this.getObjectId().getIdSnapshot().get("ID").toString();    
	}
	public Application getApplication() {
		return super.getApplications();
	}

	/**
	 * @see Audit#getModule()
	 */
	public Module getModule() {
		try{
			// The module is found from its id plus the owning application's id through
			// Modules.findById; any failure, including a null module id or application, yields
			// null instead of an exception.
			return Modules.findById(getModuleId().toString(),this.getApplication().getId());
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * @see Audit#getOperator()
	 */
	public Operator getOperator() {
		return super.getOperators();
	}
	/**
	 * @see Audit#getAuditZone()
	 */
	public Zone getAuditZone() {
		return super.getZone();
	}

}
