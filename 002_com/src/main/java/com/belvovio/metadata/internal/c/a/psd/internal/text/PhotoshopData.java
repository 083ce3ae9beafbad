/*
 * Wraps a single ShapeRecord under the key Photoshop, which is how ShapeGroup's Cookie entry
 * reaches the record.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class PhotoshopData extends PropertyContainer
{
	private ShapeRecord photoshop;
	
	public PhotoshopData()
	{
		// The setter casts to ShapeRecord, so any other type throws ClassCastException, and null
		// is kept as it is.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.photoshop, (Callback<Object>) (value) -> this.photoshop = (ShapeRecord) value, TypeUtils.<ShapeRecord>typeOf(ShapeRecord.class), "Photoshop"));
	}
}
