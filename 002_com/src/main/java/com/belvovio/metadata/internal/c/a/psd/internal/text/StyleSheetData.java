/*
 * Pairs a ParagraphProperties object with an integer default-style-sheet code, and is reached from
 * ParagraphSheetData under its ParagraphSheet key.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class StyleSheetData extends PropertyContainer
{
	private ParagraphProperties properties;
	/**
	 * An int field, so its setter unboxes the value: null throws NullPointerException, and the
	 * getter returns zero until a value is set.
	 */
	private int defaultStyleSheet;
	
	public StyleSheetData()
	{
		// Properties may be null, because the cast accepts null.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.properties, (Callback<Object>) (value) -> this.properties = (ParagraphProperties) value, TypeUtils.<ParagraphProperties>typeOf(ParagraphProperties.class), "Properties"));
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.defaultStyleSheet, (Callback<Object>) (value) -> this.defaultStyleSheet = (Integer) value, TypeUtils.<Integer>typeOf(Integer.class), "DefaultStyleSheet"));
	}
}
