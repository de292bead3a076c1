/*
 * Report set value entity; behaviour comes entirely from generated _ReportSetValue.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.impl.scdb.entity.auto._ReportSetValue;

public class ReportSetValue extends _ReportSetValue {

}
