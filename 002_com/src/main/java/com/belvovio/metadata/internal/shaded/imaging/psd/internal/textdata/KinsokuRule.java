package com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

/**
 * Line-break rule sets. NoEnd is stored as raw bytes while NoStart, Keep and Hanging are strings,
 * so each binding's declared type must match the value supplied for it.
 */
public class KinsokuRule extends PropertyContainer
{
	/// <summary>
	/// Gets the line start set of rule.
	/// </summary>
	private String noStart;
	/// <summary>
	/// Gets the line end set of rule.
	/// </summary>
	private byte[] noEnd;
	/// <summary>
	/// Gets the line keep set of rule.
	/// </summary>
	private String keep;
	/// <summary>
	/// Gets the character set for hanging of kinsoku rule.
	/// </summary>
	private String hanging;
	/// <summary>
	/// Gets the predefined tag.
	/// </summary>
	@SuppressWarnings("FieldCanBeLocal")
	private Integer predefinedTag;

	/// <summary>
	/// Initializes a new instance of the <see cref="KinsokuRule"/> class.
	/// </summary>
	public KinsokuRule()
	{
		super();
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return noStart; }},new Callback<Object>() { public  void invoke(Object value) { noStart = ((String)value);}},TypeUtils.typeOf(String.class), "NoStart", "0"));
		// The setter casts to byte[], so supplying a String under this binding throws
		// ClassCastException.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return noEnd; }},new Callback<Object>() { public  void invoke(Object value) { noEnd = ((byte[])value);}},TypeUtils.typeOf(byte[].class), "NoEnd", "1"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return keep; }},new Callback<Object>() { public  void invoke(Object value) { keep = ((String)value);}},TypeUtils.typeOf(String.class), "Keep", "2"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return hanging; }},new Callback<Object>() { public  void invoke(Object value) { hanging = ((String)value);}},TypeUtils.typeOf(String.class), "Hanging", "3"));
		// Keys "0" to "4" follow registration order here. The predefined tag is reachable only
		// through this binding.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return predefinedTag; }},new Callback<Object>() { public  void invoke(Object value) { predefinedTag = ((Integer)value);}},TypeUtils.typeOf(Integer.class), "PredefinedTag", "4"));
	}
}
