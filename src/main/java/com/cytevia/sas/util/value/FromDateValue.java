/*
 * Date value that defaults to today and reads any stored date back moved to its start of day.
 */
package com.cytevia.sas.util.value;

import com.cytevia.sas.util.Time;

import java.util.Date;

public class FromDateValue extends DateValue {

  public FromDateValue() {
    setValue(Time.startOfDay(new Date()));
  }

  public Object getValue() {
    return Time.startOfDay((Date) m_value);
  }

}
