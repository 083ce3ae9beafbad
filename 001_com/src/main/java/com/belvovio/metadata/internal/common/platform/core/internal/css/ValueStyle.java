/*
 * Holds one string on a TextOptions bound to a layout and style sheet; getValue and setValue read
 * and replace it directly.
 */
package com.belvovio.metadata.internal.common.platform.core.internal.css;

import com.belvovio.metadata.internal.common.platform.core.internal.cssom.RectangleF2;
import com.belvovio.metadata.internal.common.platform.core.internal.cssom.StyleSheet;

public class ValueStyle extends TextOptions implements RectangleF2 {
	/**
	 * Stays null until setValue runs, because the constructor leaves it unset.
	 */
	private String value;

	/// <summary>
    /// Creates a new value style object.
    /// </summary>
    /// <param name="layout">The bound layout.</param>
	public ValueStyle(LayoutBase layout, StyleSheet stylesheet) {
		super(layout, stylesheet, (short) 2);
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}
}
