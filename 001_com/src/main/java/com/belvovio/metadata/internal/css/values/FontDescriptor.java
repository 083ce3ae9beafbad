/*
 * Groups mutable text settings with defaults: Times New Roman at size 12.001, not bold or italic,
 * scale 1, tolerance 0.001, and two colors from copy() on Color2's default.
 */
package com.belvovio.metadata.internal.css.values;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.Color2;

class FontDescriptor
{
	int code;
	String fontName = "Times New Roman";
	boolean bold = false;
	boolean italic = false;
	float size = 12.001f;
	boolean underline;
	boolean strikeout;
	float spacing = 0f;
	float offset = 0f;
	Color2 leading = Color2.getDefault().copy();
	float scale = 1f;
	Color2 baseline = Color2.getDefault().copy();
	boolean overline;
	boolean superscript;
	boolean subscript;
	float tolerance = 1E-3f;
}
