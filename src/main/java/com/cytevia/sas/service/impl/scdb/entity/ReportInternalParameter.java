package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.impl.scdb.entity.auto._ReportInternalParameter;

/**
 * @see com.cytevia.sas.service.impl.scdb.entity.auto._ReportInternalParameter
 */
public class ReportInternalParameter 
										extends _ReportInternalParameter {

}
