package com.cytevia.sas.module;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.resource.Util;

import java.io.Serializable;

/**
 * AbstractModule.java
 * 
 * Class that represents a 'module' of the SAS solution. This may be instantiated
 * as a customised implementation for a specific enterprise or as a solely
 * intra-SAS module implementation.
 */
public abstract class AbstractModule implements Serializable, Comparable
{
	public static final String	DUMMY_MODULE_ID	= "<None>";

	/**
	 * The id of the module, this should be unique in the system and be suitable
	 * for both public and private use.
	 */
	protected String						m_id;
	/**
	 * The displayable name of the module. May have a default message otherwise
	 * is current m_id.
	 */
	protected String						m_name;
	/**
	 * The version of the module.
	 */
	protected String						m_version;
	/**
	 * The id of the application to which this module is related.
	 */
	protected String						m_applicationId;
	/**
	 * The name of the category into which this module should be placed when
	 * being referenced in the UI. Note that this does not have to be the
	 * category related to the module itself.
	 */
	protected String						m_category;
	/**
	 * A description of the module.
	 */
	protected String						m_description;
	/**
	 * Is the module built into SAS core or not?
	 */
	protected boolean						m_builtIn;
	/**
	 * Is this module interactive or just a static page.
	 */
	protected boolean           m_interactive;
    /**
     * The default site for the module.
     */
	protected String						m_startPage;

	public String getId()
	{
		return m_id;
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * Gets the localised name for the Module.
	 * 
	 * @return A String containing the local name of the Module.
	 */
	public String getLocalName()
	{
		if (Util.isMessageDefined("Application", m_id + "Module"))
		{
			return Util.getDisplayMessage("Application", m_id + "Module");
		}
		else
		{
			return getName();
		}
	}

	public String getApplicationId()
	{
		return m_applicationId;
	}

	public String getVersion()
	{
		return m_version;
	}

	public String getDescription()
	{
		return m_description;
	}

	public String getCategory()
	{
		return m_category;
	}

	public boolean isBuiltIn()
	{
		return m_builtIn;
	}

	public boolean isInteractive()
	{
		return m_interactive;
	}

	public String getIconPath()
	{
		return "../../Modules/" + m_id + "/" + m_id + ".png";
	}

	public String getStartPage()
	{
		return m_startPage;
	}

	public String getIconIEHtml()
	{
		int iconSize = 32;
		StringBuffer httpText = new StringBuffer();
		httpText.append("<span");
		httpText.append(" style=\"width:" + iconSize + "px;");
		httpText.append("height:" + iconSize + "px;");
		httpText.append("cursor:pointer;");
		httpText.append("display:inline-block;");
		httpText.append("align:center;");
		httpText.append("filter:progid:DXImageTransform.Microsoft.AlphaImageLoader(");
		httpText.append("src='" + getIconPath() + "', sizingMethod='scale');\"");
		httpText.append(" />");
		httpText.append("<img");
		httpText.append(" style='filter:progid:DXImageTransform.Microsoft.Alpha(opacity=0);");
		httpText.append("vertical-align:middle;");
		httpText.append(" valign:center;border=0;'");
		httpText.append(" src='" + getIconPath() + "' ");
		httpText.append("width='" + iconSize + "'");
		httpText.append(" height='" + iconSize + "' ");
		httpText.append("border='0'");
		httpText.append(" title='" + m_name + "' ");
		httpText.append("/>");
		httpText.append("</span>");
		return httpText.toString();
	}

	abstract public void load(String moduleId, String applicationId) throws BaseException;

	abstract public AbstractModule[] loadAll() throws BaseException;

	abstract public AbstractModule[] loadAll(String applicationId) throws BaseException;

	public int compareTo(Object pm_value)
	{
		int result;
		AbstractModule module = (AbstractModule)pm_value;
		
		result = m_category.compareToIgnoreCase(module.getCategory());
		// Use the id to sub-order the modules within a category.
		if (result == 0)
		{
			result = m_id.compareToIgnoreCase(module.getId());
		}
		return result;
	}

}
