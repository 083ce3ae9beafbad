/*
 * Plain ArrayList of NamedValue entries, adding no behaviour.
 */
package com.belvovio.metadata.internal.font.woff;

import java.util.ArrayList;

class NamedValueList extends ArrayList<NamedValue> {
	public NamedValueList() {
	}
}
