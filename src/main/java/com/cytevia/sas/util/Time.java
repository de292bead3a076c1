/*
 * Wraps a moment captured at construction and offers static helpers that format Dates through
 * shared formatters, check and convert eight-digit year-month-day strings, and move a Date to the
 * start or end of its day. The instance getters delegate to the static formatTime and
 * formatDateTime, so all Date formatting goes through the same synchronized path. getDate uses
 * checkDate to vet its input and repeats the parsing only once the string has round-tripped.
 * Calendar work uses a default GregorianCalendar, so results follow the JVM's default time zone.
 */
package com.cytevia.sas.util;

import com.cytevia.sas.event.logging.Console;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Time
{
   /**
    * Set once in the constructor to the current instant; getInternalTime returns this same mutable
    * object, so changes made through it alter what the formatting getters print.
    */
   private Date m_date;

   public Time()
   {
      m_date = new Date();
   }

   public Date getInternalTime()
   {
      return m_date;
   }

   public String getFormattedTime()
   {
      return formatTime(m_date);
   }

   public String getFormattedDateTime()
   {
      return formatDateTime(m_date);
   }

   public String toString()
   {
      return getFormattedTime();
   }

   /**
    * The six Date formatters are all synchronized on the Time class and use static formatter
    * objects held by SafeDateFormat, so only one of them formats at a time across threads.
    */
   public static synchronized String formatTime(Date pm_value)
   {
      return SafeDateFormat.HOUR_FORMATER.format(pm_value);
   }

   public static synchronized String formatDateTime(Date pm_value)
   {
      return SafeDateFormat.DATE_TIME_FORMATER.format(pm_value);
   }

   public static synchronized String formatDate(Date pm_value)
   {
      return SafeDateFormat.DATE_FORMATER.format(pm_value);
   }

   public static synchronized String formatToSqlDate(Date pm_value)
   {
      return SafeDateFormat.SQL_DATE_FORMATER.format(pm_value);
   }

   public static synchronized String formatToSqlDateTime(Date pm_value)
   {
      return SafeDateFormat.SQL_DATE_TIME_FORMATER.format(pm_value);
   }

   public static synchronized String formatToSqlTimestamp(Date pm_value)
   {
      return SafeDateFormat.SQL_TIMESTAMP_FORMATER.format(pm_value);
   }

   /**
    * Only slices characters 0-3, 4-5 and 6-7 and joins them with slashes, with no numeric check:
    * "12345678" becomes "1234/56/78" and anything after the eighth character is dropped. A string
    * shorter than eight characters makes substring throw, which is logged and turned into null.
    */
   public static String formatDate(String pm_yyyymmdd)
   {
      if (pm_yyyymmdd == null)
         return null;
      String yyyy;
      String mm;
      String dd = null;
      try
      {
         yyyy = pm_yyyymmdd.substring(0, 4);
         mm = pm_yyyymmdd.substring(4, 6);
         dd = pm_yyyymmdd.substring(6, 8);
      }
      catch (Exception e)
      {
         Console.log(new StringBuffer("Time: invalid input date: ").append(pm_yyyymmdd).toString(), Time.class);
         return null;
      }
      StringBuffer sb = new StringBuffer();
      sb.append(yyyy).append('/').append(mm).append('/').append(dd);
      return sb.toString();
   }

   /**
    * Check if the 'pm_yyyymmdd' string could be a date. The test is very simple
    * (not perfect).
    * 
    */
   public static boolean checkDate(String pm_yyyymmdd)
   {
      if (pm_yyyymmdd == null)
         return false;
      String yyyy;
      String mm;
      String dd = null;
      try
      {
         yyyy = pm_yyyymmdd.substring(0, 4);
         mm = pm_yyyymmdd.substring(4, 6);
         dd = pm_yyyymmdd.substring(6, 8);
         GregorianCalendar gc = new GregorianCalendar();
         gc.set(Calendar.YEAR, Integer.parseInt(yyyy));
         gc.set(Calendar.MONTH, Integer.parseInt(mm) - 1);
         gc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dd));
         SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
         // The calendar is lenient, so out-of-range parts roll over: month 02 with day 30 yields a
         // day in month 03, the reformatted string no longer matches and the check fails. Extra
         // trailing characters also break the match, and non-digits fail earlier in parseInt.
         String newFormat = formatter.format(gc.getTime());
         if (newFormat.equals(pm_yyyymmdd))
            return true;
         return false;
      }
      catch (Exception e)
      {
         return false;
      }
   }

   /**
    * Return the first time of the day represented by <code>pm_day</code>.
    */
   public static Date startOfDay(Date pm_day)
   {
      if (pm_day == null)
         return null;
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(pm_day);
      gc.set(Calendar.HOUR_OF_DAY, 0);
      gc.set(Calendar.MINUTE, 0);
      gc.set(Calendar.SECOND, 0);
      gc.set(Calendar.MILLISECOND, 0);
      return gc.getTime();
   }

   /**
    * Return the last time of the day represented by <code>pm_day</code>.
    */
   public static Date endOfDay(Date pm_day)
   {
      if (pm_day == null)
         return null;
      GregorianCalendar gc = new GregorianCalendar();
      gc.setTime(pm_day);
      gc.set(Calendar.HOUR_OF_DAY, 23);
      gc.set(Calendar.MINUTE, 59);
      gc.set(Calendar.SECOND, 59);
      return gc.getTime();
   }

   public static java.sql.Timestamp toSQLTimestamp(java.util.Date d)
   {
      return d == null ? null : new java.sql.Timestamp(d.getTime());
   }

   public static Date getDate(String pm_yyyymmdd)
   {
      if (checkDate(pm_yyyymmdd))
      {
         String yyyy, mm, dd;
         yyyy = pm_yyyymmdd.substring(0, 4);
         mm = pm_yyyymmdd.substring(4, 6);
         dd = pm_yyyymmdd.substring(6, 8);
         // The calendar starts at the current instant and only year, month and day are replaced,
         // so the returned Date carries the current time of day rather than midnight.
         GregorianCalendar gc = new GregorianCalendar();
         gc.set(Calendar.YEAR, Integer.parseInt(yyyy));
         gc.set(Calendar.MONTH, Integer.parseInt(mm) - 1);
         gc.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dd));
         return gc.getTime();
      }
      return null;
   }

   /**
    * returns a readable String from an Integer representing a duration in seconds
    */
   public static String formatDuration(Integer pm_seconds)
   {
      String mask = "00";
      DecimalFormat Myformat = new DecimalFormat(mask);
      // Example: 3725 seconds gives 1 hour, and the remainder 125 gives 2 minutes and 5 seconds,
      // printed as "01h 02' 05''"; the "00" mask pads to two digits but does not shorten larger
      // hour counts. A null argument fails at toString.
      int seconds = Integer.parseInt(pm_seconds.toString());
      int d = seconds;
      int hour = d / 3600;
      int rest = d % 3600;
      int min = rest / 60;
      int sec = rest % 60;
      return new StringBuffer(Myformat.format(hour)).append("h ").append(Myformat.format(min)).append("\' ").append(
            Myformat.format(sec)).append("''").toString();
   }
}
