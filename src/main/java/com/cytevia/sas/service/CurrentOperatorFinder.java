/*
 * Declares one accessor returning an Operator; CurrentOperatorFinderFactory instantiates the
 * configured implementation of it.
 */
package com.cytevia.sas.service;

public interface CurrentOperatorFinder {

    Operator getOperator();

}
