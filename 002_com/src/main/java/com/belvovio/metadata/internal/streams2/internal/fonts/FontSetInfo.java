/*
 * Wraps a list of FontInfo entries and exposes it as a single property. The constructor registers
 * that property in the inherited properties collection so generic code can get or replace the
 * list.
 */
package com.belvovio.metadata.internal.streams2.internal.fonts;

import com.belvovio.metadata.internal.streams2.internal.functions.Supplier;
import com.belvovio.metadata.internal.streams2.internal.propertymodel.PropertyHolder;
import com.belvovio.metadata.internal.streams2.internal.propertymodel.PropertyItem;
import com.belvovio.metadata.internal.streams2.internal.delegates.ItemHandler;
import com.belvovio.metadata.internal.streams2.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ObjectList;

public class FontSetInfo extends PropertyHolder {
	/**
	 * The list is stored and returned as given, and stays null until a setter assigns it.
	 */
	private ObjectList<FontInfo> fontSets;

	public final ObjectList<FontInfo> getFontSets() {
		return fontSets;
	}

	public final void setFontSets(ObjectList<FontInfo> value) {
		fontSets = value;
	}

	public FontSetInfo() {
		// The property is registered under the name "FontSet" with type info for both ObjectList
		// and its FontInfo element type.
		properties.addItem(new PropertyItem(new Supplier.Getter<Object>() {
			@Override
			public Object get() {
				return FontSetInfo.this.getFontSets();
			}
		}, new ItemHandler<Object>() {
			@Override
			public void handle(Object newValue) {
				// The cast is unchecked, so element types are not verified at this point.
				FontSetInfo.this.setFontSets((ObjectList<FontInfo>) newValue);
			}
		}, ObjectConverter.getTypeInfo(ObjectList.class), ObjectConverter.getTypeInfo(FontInfo.class),
				"FontSet"));
	}
}
