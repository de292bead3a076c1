package com.cytevia.sas.module;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ModuleCategorySet.java
 * 
 * The set of module categories that exist in the current context of the user.
 */
public class ModuleCategorySet implements Serializable
{
	private ArrayList	m_categories	= new ArrayList();
	
	public ModuleCategorySet()
	{
		super();
	}
	
	public void add(ModuleCategory pm_category)
	{
		if (!m_categories.contains(pm_category))
		{
			m_categories.add(pm_category);
		}
	}
	
	public ArrayList getCategories()
	{
		return m_categories;
	}
}
