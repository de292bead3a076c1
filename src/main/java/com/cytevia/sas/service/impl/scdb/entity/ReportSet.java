/*
 * Report set entity; all behaviour comes from generated _ReportSet.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.impl.scdb.entity.auto._ReportSet;

public class ReportSet extends _ReportSet {

}
