package com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

/// <summary>
/// Bezier path and related properties
/// </summary>
public class BezierPathSet extends PropertyContainer
{
	/// <summary>
	/// Gets the bezier path points.
	/// </summary>
	private PathPoints bezier;
	/// <summary>
	/// Gets the text path properties.
	/// </summary>
	private TextPathProperties data;

	/// <summary>
	/// Gets the text path properties.
	/// </summary>
	public final TextPathProperties getData()
	{
		return this.data;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="BezierPathSet"/> class.
	/// </summary>
	public BezierPathSet()
	{
		super();
		// Bezier points and path data bind under keys "1" and "2". The bezier field has no public
		// accessor and is set only through this binding.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return bezier; }},new Callback<Object>() { public  void invoke(Object value) { bezier = ((PathPoints)value);}},TypeUtils.typeOf(PathPoints.class), "Bezier", "1"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return data; }},new Callback<Object>() { public  void invoke(Object value) { data = ((TextPathProperties)value);}},TypeUtils.typeOf(TextPathProperties.class), "Data", "2"));
	}
}
