/*
 * Implements StringListProvider by returning its own list instance, so callers and subclasses,
 * through the protected field, edit the same strings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings;

import com.belvovio.metadata.internal.c.a.pd.internal.lists.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ObjectList;

public class StringListHolder implements StringListProvider {

	protected ObjectList<String> strings = new ObjectList<String>();

	//region StringListProvider Interface

	@Override
	public ElementList<String> getStrings() {
		return this.strings;
	}
	//endregion
}
