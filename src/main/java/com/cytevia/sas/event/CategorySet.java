package com.cytevia.sas.event;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Singleton class for getting the category by its Id.
 * The set is built from event ids. It can be only obtained at run time
 * (because the Category contains its text attributes).
 */
public final class CategorySet
{
    private static CategorySet m_instance;
    private Category[] m_categories;


    private CategorySet()
    {
    }


    /**
     * Returns singleton CategorySet Object in thread
     * safe manner.
     */
    public static synchronized CategorySet getInstance()
    {
        if (m_instance == null)
            m_instance = new CategorySet();
        return m_instance;
    }


    public Category[] getCategories()
    {
        // This stays null until initialize has run.
        return m_categories;
    }


    public Category getCategory(String pm_id)
    {
        // A call made before initialize throws NullPointerException.
        for (int i = 0; i < m_categories.length; i++)
        {
            if (m_categories[i].getId().equals(pm_id))
            {
                return m_categories[i];
            }
        }
        return null;
    }


    /**
     * Initialize categories using event ids.
     * Each Event Id is build as follows:
     *  SIDE-XXXXYYYY
     * where:
     * XXXX represents Category, YYYY represents index within the category.
     *
     */
    public void initialize(String[] pm_eventIds)
    {
        // Categories can be set only once for the life of the singleton.
        if (m_categories != null)
        {
            throw new IllegalStateException("The object is already initialized");
        }
        // The set removes duplicate category ids, and the array order follows set iteration rather
        // than input order.
        HashSet set =  new HashSet();
        for (int i = 0; i < pm_eventIds.length; i++)
        {
            set.add(extractCategoryId(pm_eventIds[i]));
        }
        m_categories =  new Category[set.size()];
        Iterator iter = set.iterator();
        int i = 0;
        while (iter.hasNext())
        {
            m_categories[i] = new Category((String)iter.next());
            i++;
        }
    }


    private String extractCategoryId(String pm_eventId)
    {
        int idLength = pm_eventId.length();
        // Takes the four characters before the last four, for example "SIDE-SYSM1023" gives
        // "SYSM". An id shorter than eight characters throws StringIndexOutOfBoundsException.
        return pm_eventId.substring(idLength - 8, idLength - 4);
    }


    public Category findCategory(String pm_eventId)
    {
        return getCategory(extractCategoryId(pm_eventId));
    }
}
