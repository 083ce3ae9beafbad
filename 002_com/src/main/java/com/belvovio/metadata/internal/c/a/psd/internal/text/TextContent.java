/*
 * Holds the plain text string of a text block, bound under the key Text, and is reached from
 * TextData through its Editor entry.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class TextContent extends PropertyContainer
{
	private String text;
	
	public TextContent()
	{
		// Unlike FontInfo's name, this string is not normalized, so the getter returns null until
		// text is set.
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.text, (Callback<Object>) (value) -> this.text = (String) value, TypeUtils.<String>typeOf(String.class), "Text"));
	}
}
