/*
 * Group membership entity that adds only a constructor to the generated _GroupMembers base.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.impl.scdb.entity.auto._GroupMembers;

public class GroupMembers extends _GroupMembers {

	public GroupMembers() {
		super();
	}
}
