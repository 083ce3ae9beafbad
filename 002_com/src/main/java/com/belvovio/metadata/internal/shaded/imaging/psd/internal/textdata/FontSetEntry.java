package com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.accessors.Accessor;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.strings.NameString;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class FontSetEntry extends PropertyContainer
{	
	/// <summary>
	/// Gets the stream tag.
	/// </summary>
	private NameString streamTag;
	/// <summary>
	/// Gets the font identifier.
	/// </summary>
	private FontName identifier;

	/// <summary>
	/// Sets the stream tag.
	/// </summary>
	public final void setStreamTag(NameString value)
	{
		// Stream tag and identifier are bound under keys "99" and "0". The setters write the same
		// fields that those bindings read.
		this.streamTag = value;
	}

	/// <summary>
	/// Gets the font identifier.
	/// </summary>
	public final FontName getIdentifier()
	{
		return this.identifier;
	}
	public final void setIdentifier(FontName value)
	{
		this.identifier = value;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="FontSetEntry"/> class.
	/// </summary>
	public FontSetEntry()
	{
		super();
		// This binding is registered before the identifier binding even though its key "99" is
		// larger than the identifier's key "0". Code that walks the bindings therefore sees them
		// in registration order, not key order.
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return streamTag; }},new Callback<Object>() { public  void invoke(Object value) { streamTag = ((NameString)value);}},TypeUtils.typeOf(NameString.class), "StreamTag", "99"));
		this.propertyBindings.add(new PropertyBinding(new Accessor.ValueGetter<Object>() { public Object get() { return identifier; }},new Callback<Object>() { public  void invoke(Object value) { identifier = ((FontName)value);}},TypeUtils.typeOf(FontName.class), "Identifier", "0"));
	}
}
