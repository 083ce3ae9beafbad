/*
 * Holds a spacing integer, a Boolean flag and a Double amount, all boxed so they stay null until
 * set. There are no accessors, so the fields are read and written only through the three bindings
 * that the constructor adds to the inherited propertyBindings collection, in the order spacing,
 * flag, amount.
 */
package com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

/// <summary>
/// Spacing properties
/// </summary>
public class ParagraphSpacing extends PropertyContainer
{
	/// <summary>
	/// Gets the spacing
	/// </summary>
	private Integer spacing;
	/// <summary>
	/// Gets the flag
	/// </summary>
	private Boolean flag;
	/// <summary>
	/// Gets the amount
	/// </summary>
	@SuppressWarnings("FieldCanBeLocal")
	private Double amount;

	/// <summary>
	/// Initializes a new instance of the <see cref="ParagraphSpacing"/> class.
	/// </summary>
	public ParagraphSpacing()
	{
		super();
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return spacing; }},new Callback<Object>() { public  void invoke(Object value) { spacing = ((Integer)value);}},TypeUtils.typeOf(Integer.class), "Spacing", "4"));
		// The flag and amount bindings have an empty name and carry only the keys "7" and "18",
		// whereas spacing is bound with both the name "Spacing" and the key "4".
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return flag; }},new Callback<Object>() { public  void invoke(Object value) { flag = ((Boolean)value);}},TypeUtils.typeOf(Boolean.class), "", "7"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return amount; }},new Callback<Object>() { public  void invoke(Object value) { amount = ((Double)value);}},TypeUtils.typeOf(Double.class), "", "18"));
	}
}
