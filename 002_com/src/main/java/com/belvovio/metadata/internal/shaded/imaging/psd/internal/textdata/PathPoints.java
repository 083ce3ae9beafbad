package com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/// <summary>
/// Bezier path points
/// </summary>
public class PathPoints extends PropertyContainer
{
	/// <summary>
	/// Gets the bezier path points.
	/// </summary>
	private GenericList<Double> points;

	/// <summary>
	/// Initializes a new instance of the <see cref="PathPoints"/> class.
	/// </summary>
	public PathPoints()
	{
		super();
		// A flat list of Double values under key "0". The parameterized type lets the binding
		// declare GenericList<Double> instead of a raw list.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return points; }},new Callback<Object>() { public  void invoke(Object value) { points = ((GenericList<Double>)value);}},ParameterizedTypeImpl.make(GenericList.class, new Class[]{Double.class}, null), "Points", "0"));
	}
}
