/*
 * Holds a flag and a lower bound, both boxed so they stay null until set. It has no accessors, so
 * both fields are reached only through the two bindings that its constructor registers with the
 * inherited propertyBindings collection.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class FlagRange extends PropertyContainer
{
	/// <summary>
	/// Gets the flag.
	/// </summary>
	private Integer flag;
	/// <summary>
	/// Gets the lower bound.
	/// </summary>
	private Double min;

	/// <summary>
	/// Initializes a new instance of the <see cref="FlagRange"/> class.
	/// </summary>
	public FlagRange()
	{
		super();
		// Both bindings have a name but an empty key string. Their setters cast directly, so a
		// value of the wrong type fails with ClassCastException.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return flag; }},new Callback<Object>() { public  void invoke(Object value) { flag = ((Integer)value);}},TypeUtils.typeOf(Integer.class), "Flag", ""));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return min; }},new Callback<Object>() { public  void invoke(Object value) { min = ((Double)value);}},TypeUtils.typeOf(Double.class), "Min", ""));
	}
}
