/*
 * Supplies the fixed set of element converters that turn drawing elements into attribute content
 * and back, with one converter per element kind. Each request builds a new list holding fresh
 * converter instances.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

class ConverterRegistry {
	public static ConverterRegistry create() {
		return new ConverterRegistry();
	}

	/**
	 * Builds sixteen converters in a fixed order. Nothing is cached, so every call returns new
	 * instances.
	 */
	public IGenericList<ElementConverter> getConverters() {
		List list = new List();
		list.addItem(new PageConverter());
		list.addItem(new CanvasSerializer());
		list.addItem(new RectangleConverter());
		list.addItem(new PathFigureConverter());
		list.addItem(new LineConverter());
		list.addItem(new BezierSerializer());
		list.addItem(new GroupConverter());
		list.addItem(new BookmarkSerializer());
		list.addItem(new OutlineItemConverter());
		list.addItem(new TextFieldConverter());
		list.addItem(new CheckBoxSerializer());
		list.addItem(new ComboBoxSerializer());
		list.addItem(new TextBoxConverter());
		list.addItem(new ButtonSerializer());
		list.addItem(new GlyphsConverter());
		list.addItem(new ImageConverter());
		return list;
	}
}
