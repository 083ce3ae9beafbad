/*
 * Record carrying a single integer index, stored and returned as given and 0 until set.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Index record.
*/
public final class IndexRecord extends Record {

	private int index;

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		index = value;
	}
}
