/*
 * Splits and inspects XMI attribute strings: space-separated lists, href references of the form
 * uri#id, and prefixed names of the form prefix:local. Each getter first checks the matching
 * predicate and returns null when the delimiter is absent or at position 0. Both parts are cut at
 * the first delimiter.
 */
package com.brabelia.metamodels.db.model.processing;

import com.brabelia.core.util.ArgCheck;
import com.brabelia.core.util.StringUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class XMIStringUtil {

	public static final String HREF_VALUE_REFERENCE_DELIMITER = "#"; //$NON-NLS-1$
	
	public static final String PREFIX_LOCAL_NAME_SEPERATOR = ":"; //$NON-NLS-1$

	public static List parseXmlListAttributeValue(String attributeValue) {
		ArgCheck.isNotNull(attributeValue);
		// Runs of the delimiter yield no empty items, and a value with no tokens gives an empty
		// list.
		StringTokenizer tokenizer = new StringTokenizer(attributeValue, StringUtil.Constants.SPACE);
		List items = new LinkedList();
		
		while (tokenizer.hasMoreTokens()) {
			items.add(tokenizer.nextToken());
		}
		return items;
	}
	
	public static boolean isAttributeValueAHref(String attributeValue) {
		ArgCheck.isNotNull(attributeValue);
		// The test is > 0, not >= 0, so a value starting with '#', such as "#id1", is not a href,
		// while "a.xmi#id1" is.
		if (attributeValue.indexOf(HREF_VALUE_REFERENCE_DELIMITER) > 0) {
			return true;
		}
		return false;
	}

	public static String getUriFromHrefAttributeValue(String attributeValue) {
		if (isAttributeValueAHref(attributeValue)) {
			return attributeValue.substring(0, attributeValue.indexOf(HREF_VALUE_REFERENCE_DELIMITER));
		}
		return null;
	}
	
	public static String getLocalXmiIdFromHrefAttributeValue(String attributeValue) {
		if (isAttributeValueAHref(attributeValue) ) {
			// For "a.xmi#x#y" this returns "x#y", since only the first '#' splits the value.
			return attributeValue.substring(attributeValue.indexOf(HREF_VALUE_REFERENCE_DELIMITER)+1);
		}
		return null;
	}
	
	public static boolean isAttributeValuePrefixed(String attributeValue) {
		ArgCheck.isNotNull(attributeValue);
		if (attributeValue.indexOf(PREFIX_LOCAL_NAME_SEPERATOR) > 0) {
			return true;
		}
		return false;
	}

	public static String getPrefixFromAttributeValue(String attributeValue) {
		if (isAttributeValuePrefixed(attributeValue)) {
			return attributeValue.substring(0, attributeValue.indexOf(PREFIX_LOCAL_NAME_SEPERATOR));
		}
		return null;
	}

	public static String getLocalNameFromPrefixedAttributeValue(String attributeValue) {
		if (isAttributeValuePrefixed(attributeValue)) {
			return attributeValue.substring(attributeValue.indexOf(PREFIX_LOCAL_NAME_SEPERATOR)+1);
		}
		return null;
	}




}
