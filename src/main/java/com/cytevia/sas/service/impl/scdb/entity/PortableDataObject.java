/*
 * Base data object whose property reads turn a null value into "" when the attribute maps to a
 * VARCHAR column; other types stay null.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import java.sql.Types;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.map.DbAttribute;
import org.apache.cayenne.map.ObjAttribute;

public class PortableDataObject extends CayenneDataObject
{
	public Object readProperty (String pm_propertyName)
	{
		Object property = super.readProperty(pm_propertyName);
		
		if (property != null)
			return property;
		
		// Unknown attributes, and attributes with no database column, also give null.
		ObjAttribute objAttr = (ObjAttribute) getObjEntity().getAttribute(pm_propertyName);
		
		if (objAttr == null)
			return null;

		DbAttribute dbAttr = objAttr.getDbAttribute();
		
		if (dbAttr == null)
			return null;
			
		// A null VARCHAR column is read as an empty string
		switch (dbAttr.getType())
		{
			case Types.VARCHAR:
				return "";
		}
		
		return null;
	}
	
}
