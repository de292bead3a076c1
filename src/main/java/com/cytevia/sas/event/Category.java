/*
 * Wraps a category id and looks up its localized name through EventDefinitionResource on each call
 * instead of caching the name.
 */
package com.cytevia.sas.event;

import com.cytevia.sas.util.resource.ResourceException;

import java.util.Locale;

public class Category
{
    private final static String DEBUG_ID = "DBUG";
    private String m_id;


    public Category(String pm_id)
    {
        m_id = pm_id;
    }


    public String getId()
    {
        return m_id;
    }


    public String getName()
    {
        try
        {
            return EventDefinitionResource.getTextAttributes(m_id);
        }
        catch (ResourceException e)
        {
            // A failed lookup is printed and the method returns null instead of throwing.
            e.printStackTrace();
        }
        return null;
    }


    public String getName(Locale pm_locale)
    {
        try
        {
            return EventDefinitionResource.getTextAttributes(m_id, pm_locale);
        }
        catch (ResourceException e)
        {
            e.printStackTrace();
        }
        return null;
    }


    public boolean isDebug()
    {
        // Compares against "DBUG" only; a null id would throw here.
        return m_id.equals(DEBUG_ID);
    }


    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Calls getName, so a failed lookup prints a stack trace and shows name: null.
        sb
            .append("Category id: ")
            .append(m_id)
            .append(" name: ")
            .append(getName());

        return sb.toString();
    }
}
