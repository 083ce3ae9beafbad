/*
 * Holds a font name and three integer codes. Each one is exposed to the inherited
 * PropertyContainer through a PropertyBinding that pairs a key string with a getter lambda, a
 * setter lambda and the declared value type.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;
import com.belvovio.metadata.internal.core.format.psd.internal.text.StringUtil;

public class FontInfo extends PropertyContainer
{
	private String name;
	
	// Normalizes the stored name before returning it.
	public final String getName()
	{
		// Writes the StringUtil.orEmpty result back into the field. The Name binding's getter
		// reads the field directly, so it sees this value only after getName has run once.
		return (this.name = StringUtil.orEmpty(this.name));
	}
	
	private int script;
	
	private int fontType;
	
	private int synthetic;
	
	public FontInfo()
	{
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.name, (Callback<Object>) (value) -> this.name = (String) value, TypeUtils.<String>typeOf(String.class), "Name"));
		// Values for these int fields are cast to Integer and unboxed. Setting null through
		// Script, FontType or Synthetic therefore throws NullPointerException, and a value of
		// another type throws ClassCastException.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.script, (Callback<Object>) (value) -> this.script = (Integer) value, TypeUtils.<Integer>typeOf(Integer.class), "Script"));
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.fontType, (Callback<Object>) (value) -> this.fontType = (Integer) value, TypeUtils.<Integer>typeOf(Integer.class), "FontType"));
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.synthetic, (Callback<Object>) (value) -> this.synthetic = (Integer) value, TypeUtils.<Integer>typeOf(Integer.class), "Synthetic"));
	}
}
