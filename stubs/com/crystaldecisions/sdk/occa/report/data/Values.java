package com.crystaldecisions.sdk.occa.report.data;

import java.util.ArrayList;

/**
 * Stand-in for the Crystal Reports SDK value list: the ParameterFieldDiscreteValue objects of a
 * parameter field.
 */
public class Values extends ArrayList
{
}
