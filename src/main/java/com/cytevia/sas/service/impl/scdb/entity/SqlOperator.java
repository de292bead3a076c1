/*
 * SQL operator entity; behaviour comes entirely from generated _SqlOperator.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.impl.scdb.entity.auto._SqlOperator;

public class SqlOperator extends _SqlOperator {

}
