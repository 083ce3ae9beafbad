/*
 * Read-only view of a text style, with no setters: names and texts as Strings, font details as a
 * PropertyCollection, and the primary and secondary styles typed as DateTimeValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;

public interface ITextStyleInfo {
	String getFamily();
	String getStyleName();
	String getBigFontName();
	String getTypeface();
	String getDescription();
	String getFileName();
	String getPrimaryText();
	String getSecondaryText();
	PropertyCollection getFontInfo();
	DateTimeValue getPrimaryStyle();
	DateTimeValue getSecondaryStyle();
}
