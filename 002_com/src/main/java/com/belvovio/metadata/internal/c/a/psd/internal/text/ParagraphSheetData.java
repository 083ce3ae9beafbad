/*
 * Wraps a single StyleSheetData under the key ParagraphSheet, which lets a TextRuns entry reach
 * the nested style sheet through the bindings.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class ParagraphSheetData extends PropertyContainer
{
	private StyleSheetData paragraphSheet;
	
	public ParagraphSheetData()
	{
		// The setter casts to StyleSheetData, so a value of any other type throws
		// ClassCastException, while null is stored as it is.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.paragraphSheet, (Callback<Object>) (value) -> this.paragraphSheet = (StyleSheetData) value, TypeUtils.<StyleSheetData>typeOf(StyleSheetData.class), "ParagraphSheet"));
	}
}
