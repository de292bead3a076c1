/*
 * Wraps a DateFormat so shared instances can be used from several threads. SimpleDateFormat keeps
 * mutable state while formatting and is not thread-safe, so format synchronizes on each wrapper
 * and callers using the same constant wait for each other. The constructor is private, so the six
 * constants are the only instances, and each formats with the default locale and time zone.
 */
package com.cytevia.sas.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

////////////////////////////////////////////////////////////////////////////////
///
/// Defined
///
////////////////////////////////////////////////////////////////////////////////
public class SafeDateFormat
{

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Fields
	///
	////////////////////////////////////////////////////////////////////////////////
	private DateFormat m_format;

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Constants
	///
	////////////////////////////////////////////////////////////////////////////////
	public static final SafeDateFormat HOUR_FORMATER = new SafeDateFormat(new SimpleDateFormat("HH:mm:ss"));
	/**
	 * The formats differ only in parts and separators: DATE_FORMATER writes a four-digit year,
	 * month and day with slashes, SQL_DATE_FORMATER the same digits with no separators, and
	 * SQL_TIMESTAMP_FORMATER dashes plus a 24-hour time.
	 */
	public static final SafeDateFormat DATE_FORMATER = new SafeDateFormat(new SimpleDateFormat("yyyy/MM/dd"));
	public static final SafeDateFormat DATE_TIME_FORMATER = new SafeDateFormat(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"));
	public static final SafeDateFormat SQL_DATE_FORMATER = new SafeDateFormat(new SimpleDateFormat("yyyyMMdd"));
	public static final SafeDateFormat SQL_DATE_TIME_FORMATER = new SafeDateFormat(new SimpleDateFormat("yyyyMMdd HH:mm:ss"));
	public static final SafeDateFormat SQL_TIMESTAMP_FORMATER = new SafeDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Constructor
	///
	////////////////////////////////////////////////////////////////////////////////
	private SafeDateFormat( DateFormat pm_format )
	{
		m_format = pm_format;
	}

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Methods
	///
	////////////////////////////////////////////////////////////////////////////////
	public synchronized String format( Date pm_date )
	{
		// A null date yields null rather than an exception, so callers must handle a null result.
		if( pm_date == null )
		{
			return null;
		}
		return m_format.format(pm_date);
	}
}
