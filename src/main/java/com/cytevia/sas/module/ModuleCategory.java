/*
 * Wraps a category name and defines equality by that name, which lets ModuleCategorySet skip
 * duplicates through contains.
 */
package com.cytevia.sas.module;

import java.io.Serializable;

/**
 * ModuleCategory.java
 * 
 * Encapsulates the important information about a module category.
 */
public class ModuleCategory implements Serializable
{
	private String	m_name	= "";
	
	public ModuleCategory(String pm_name)
	{
		super();
		m_name = pm_name;
	}
	
	public String getName()
	{
		return m_name;
	}
	
	public boolean equals(Object pm_value)
	{
		// A null or non-category argument is never equal.
		if (!(pm_value instanceof ModuleCategory))
		{
			return false;
		}
		else if (((ModuleCategory)pm_value).getName().equals(getName()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
