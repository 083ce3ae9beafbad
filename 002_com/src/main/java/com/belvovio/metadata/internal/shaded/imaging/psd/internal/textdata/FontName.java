package com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.core.format.psd.internal.text.StringUtil;

/// <summary>
/// Description of the font
/// </summary>
public class FontName extends PropertyContainer
{
	/// <summary>
	/// Gets or sets the name of the font.
	/// </summary>
	private String name;
	/// <summary>
	/// Gets or sets the type of the script.
	/// </summary>
	private Integer scriptType;
	/// <summary>
	/// Gets or sets the type.
	/// </summary>
	@SuppressWarnings("FieldCanBeLocal")
	private Integer type;

	/// <summary>
	/// Gets or sets the name of the font.
	/// </summary>
	public final String getName()
	{
		// The getter normalizes the stored value and writes it back, so even a read changes the
		// field that the "Name" binding sees.
		this.name = StringUtil.normalize(this.name);
		return this.name;
	}
	public final void setName(String value)
	{
		// The setter normalizes its input, but the "Name" binding stores its value raw. Values
		// written through the binding are therefore normalized only on the next getName call.
		this.name = StringUtil.normalize(value);
	}

	/// <summary>
	/// Sets the type.
	/// </summary>
	public final void setType(Integer value)
	{
		this.type = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="FontName"/> class.
	/// </summary>
	public FontName()
	{
		super();
		// Keys "0", "1" and "2" follow registration order. The type field is written by setType
		// and by the "Type" binding.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return name; }},new Callback<Object>() { public  void invoke(Object value) { name = ((String)value);}},TypeUtils.typeOf(String.class), "Name", "0"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return scriptType; }},new Callback<Object>() { public  void invoke(Object value) { scriptType = ((Integer)value);}},TypeUtils.typeOf(Integer.class), "ScriptType", "1"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return type; }},new Callback<Object>() { public  void invoke(Object value) { type = ((Integer)value);}},TypeUtils.typeOf(Integer.class), "Type", "2"));
	}
}
