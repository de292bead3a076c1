package com.cytevia.sas.database;

import com.cytevia.sas.event.resource.system.EventSysm1023;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class Util
{
    public static String dQuotes(String s)
    {
         // Doubles each single quote for use inside an SQL literal, for example "O'Neil" becomes
         // "O''Neil". A null argument throws NullPointerException.
         return s.replaceAll("'", "''");
    }

    /**
     * Escapes a value for XML text, for example "R&D <main>" gives "R&amp;D &lt;main&gt;". A null
     * value gives "null", as appending it does.
     */
    public static String escapeXml(String pm_value)
    {
         return String.valueOf(pm_value).replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }


    /**
     * Removes all extra '[tag]' tags received from DB stored
     * procedure. This tags can appear before original error message.
     * This tags can be: '[1326]', '[15335]' or similar code defining
     * source of error (DB, connection etc.).
     * This method remove it and return only original error text.
     * @param szError
     * @return String
     */
    public static String removeExtraTags(String szError)
    {
      String szErr = szError;
      int iPos = 0;

      // Null input gives an empty string rather than null.
      if (szError == null)
          return "";

      // Only leading tags are stripped, one after another, for example "[1326][15335]Login failed"
      // becomes "Login failed". The loop stops at a '[' that has no closing ']', and that text is
      // returned unchanged.
      while (szErr.indexOf('[') == 0)
      {
          iPos = szErr.indexOf(']');
          if (iPos < 0)
            break;
          szErr = szErr.substring(iPos + 1);
      }
      return szErr;
    }


   /**
    *  Returns parameters in form suitable for IN query expression.
    *  List is acepted as parameter and string is returned
    *  in form: [el1],[el2],[el3] ...
    */
    public static String createQueryIn(List pm_items)
    {
        // Items are appended by toString with no quoting, so [1, 2, 3] gives "1,2,3". An empty
        // list gives "".
        StringBuffer sb = new StringBuffer();
        Iterator iter = pm_items.iterator();
        while (iter.hasNext())
        {
            sb.append(iter.next());
            if (iter.hasNext())
            {
                sb.append(',');
            }
        }
        return sb.toString();
    }


   /**
     *  Returns cayenne primary key for each object
     *  of the array in form:
     *  [primary key1],[primary key2] ...
     *
     *  Only object with not temporaty primary key
     *  are used in the string.
     *
     */
    public static String createQueryIn(CayenneDataObject[] pm_items)
    {
        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < pm_items.length; i++)
        {
            // Objects that have no id or only a temporary id are skipped, so the result can be
            // empty even when the array is not.
            if ((pm_items[i].getObjectId() == null) ||
                (pm_items[i].getObjectId().isTemporary()))
            {
                    continue;
            }
            Map id = pm_items[i].getObjectId().getIdSnapshot();
            // Only single-column keys are supported.
            if (id.size() > 1)
            {
                throw new IllegalArgumentException("Primary key cannot be defined by multiple attributes.");
            }
            else if (id.size() < 1)
            {
                throw new IllegalArgumentException("Primary key cannot be found.");
            }
            final Iterator iter = id.keySet().iterator();
            if (!iter.hasNext())
            {
                throw new IllegalArgumentException("Primary key cannot be found.");
            }
            // The comma is added before every item except the first one kept, so skipped objects
            // leave no empty slots.
            if (sb.length() > 0)
            {
                sb.append(',');
            }
            sb.append(id.get(iter.next()).toString());
        }
        return sb.toString();
    }


    /**
     * Creates an expression in form suitable for 'IN' query.
     * Creates:
     *      'db:id in (...)'
     * Items in block are supplied as the method parameter.
     */
    public static Expression createExpressionQueryIn(List pm_items)
    {
        StringBuffer sb = new StringBuffer();
        // The items are placed inside the parentheses exactly as createQueryIn(List) joins them.
        sb.append("db:id in (");
        sb.append(createQueryIn(pm_items));
        sb.append(")");
        return Expression.fromString(sb.toString());
    }


    public static List refreshCachedData(Class pm_entity, Expression pm_expression)
    {
        try
        {
            SelectQuery query = new SelectQuery(pm_entity, pm_expression);
            // Forces the query to refresh the local cache instead of answering from it.
            query.setCachePolicy("localcache_refresh");
            DataContext context = DataContext.getThreadDataContext();
            return context.performQuery(query);
        }
        catch (Exception e)
        {
            // Any failure is reported through EventSysm1023 and null is returned, so callers must
            // handle null.
            new EventSysm1023(e);
        }
        return null;
    }
}
