/*
 * Holds a property name with a collection of values. The constructor stores the caller's
 * collection itself, replacing the default empty LinkedList, and setPropertyValues accepts only a
 * List.
 */
package com.brabelia.qbweb.api;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class PlanProperty {
	private String propertyName = ""; //$NON-NLS-1$
	private Collection propertyValues = new LinkedList();
	
	public PlanProperty(String name, Collection values) {
		propertyName = name;
		propertyValues = values;
	}


	public String getPropertyName() {
		return propertyName;
	}

	public Collection getPropertyValues() {
		return propertyValues;
	}
	
	public void setPropertyName(String name) {
		propertyName = name;
	}
	
	public void setPropertyValues(List list) {
		propertyValues = list;
	}
}
