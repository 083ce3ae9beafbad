package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings;

import com.belvovio.metadata.internal.c.a.pd.internal.lists.ElementList;

/**
 * Supports a list of strings.
 */
public interface StringListProvider {

	/**
	 * Gets the list of strings.
	 * 
	 * @return The list of strings.
	 */
	ElementList<String> getStrings();
}
