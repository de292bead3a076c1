package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.impl.scdb.entity.auto._ProfileRights;

/**
 * @see com.cytevia.sas.service.impl.scdb.entity.auto._ProfileRights
 */
public class ProfileRights extends _ProfileRights {

}
