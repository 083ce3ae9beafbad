/*
 * Describes one group of shapes: two integer codes, a ShapeList of lines and a PhotoshopData
 * cookie. PhotoshopData in turn wraps a ShapeRecord, so the cookie leads to per-shape bounds and a
 * LayerBase.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class ShapeGroup extends PropertyContainer
{
	/**
	 * Both codes are Integer objects, so either can be null, and their bindings accept null
	 * without unboxing.
	 */
	private Integer shapeType;
	private Integer procession;
	/**
	 * This uses the same ShapeList type that ShapeCollection holds under Shapes.
	 */
	private ShapeList lines;

	private PhotoshopData cookie;
	
	public ShapeGroup()
	{
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.shapeType, (Callback<Object>) (value) -> this.shapeType = (Integer) value, TypeUtils.<Integer>typeOf(Integer.class), "ShapeType"));
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.procession, (Callback<Object>) (value) -> this.procession = (Integer) value, TypeUtils.<Integer>typeOf(Integer.class), "Procession"));
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.lines, (Callback<Object>) (value) -> this.lines = (ShapeList) value, TypeUtils.<ShapeList>typeOf(ShapeList.class), "Lines"));
		// A null cookie is stored as it is, so code that follows Cookie to the ShapeRecord must
		// expect null at either level.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.cookie, (Callback<Object>) (value) -> this.cookie = (PhotoshopData) value, TypeUtils.<PhotoshopData>typeOf(PhotoshopData.class), "Cookie"));
	}
}
