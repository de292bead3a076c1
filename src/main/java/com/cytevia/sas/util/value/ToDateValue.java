/*
 * Date value that defaults to today and reads any stored date back moved to its end of day.
 */
package com.cytevia.sas.util.value;

import com.cytevia.sas.util.Time;

import java.util.Date;

public class ToDateValue extends DateValue {

  public ToDateValue() {
  	setValue(Time.endOfDay(new Date()));
  }

  public Object getValue() {
    return Time.endOfDay((Date) m_value);
  }

}
