/*
 * Records one shape: an integer type code, two lists of Double values and a LayerBase. The lists
 * are bound with a full parameterized type, so the binding knows the element type as well as the
 * list class.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class ShapeRecord extends PropertyContainer
{
	private Integer shapeType;
	/**
	 * Stored through an unchecked cast, so element types are not checked when the list is set.
	 */
	private GenericList<Double> boxBounds;
	private GenericList<Double> pointBase;
	private LayerBase base;
	
	public ShapeRecord()
	{
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.shapeType, (Callback<Object>) (value) -> this.shapeType = (Integer) value, TypeUtils.<Integer>typeOf(Integer.class), "ShapeType"));
		// ParameterizedTypeImpl.make builds a ParameterizedType for GenericList<Double> with no
		// owner type. A plain Class token from TypeUtils could only describe the raw GenericList.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.boxBounds, (Callback<Object>) (value) -> this.boxBounds = (GenericList<Double>) value, ParameterizedTypeImpl.make(GenericList.class, new Class<?>[] {Double.class}, null), "BoxBounds"));
		// This uses the same parameterized type as BoxBounds, with a separate field and key.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.pointBase, (Callback<Object>) (value) -> this.pointBase = (GenericList<Double>) value, ParameterizedTypeImpl.make(GenericList.class, new Class<?>[] {Double.class}, null), "PointBase"));
		// The setter's cast to LayerBase throws ClassCastException for any other type.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.base, (Callback<Object>) (value) -> this.base = (LayerBase) value, TypeUtils.<LayerBase>typeOf(LayerBase.class), "Base"));
	}
}
