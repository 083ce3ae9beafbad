/*
 * Groups a version number with a ShapeList of shapes and binds them under the keys Version and
 * Shapes. TextData reaches this object through its Rendered entry.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class ShapeCollection extends PropertyContainer
{	
	/**
	 * An Integer rather than an int, so a version that was never set stays null instead of reading
	 * as zero.
	 */
	private Integer version;
	private ShapeList shapes;
	
	public ShapeCollection()
	{
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.version, (Callback<Object>) (value) -> this.version = (Integer) value, TypeUtils.<Integer>typeOf(Integer.class), "Version"));
		// The setter's cast to ShapeList rejects values of any other type with ClassCastException.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.shapes, (Callback<Object>) (value) -> this.shapes = (ShapeList) value, TypeUtils.<ShapeList>typeOf(ShapeList.class), "Shapes"));
	}
}
