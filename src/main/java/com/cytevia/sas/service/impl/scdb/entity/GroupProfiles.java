/*
 * Entity class that adds only a constructor to the generated _GroupProfiles base.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.impl.scdb.entity.auto._GroupProfiles;

public class GroupProfiles extends _GroupProfiles {

	public GroupProfiles() {
		super();
	}


}
