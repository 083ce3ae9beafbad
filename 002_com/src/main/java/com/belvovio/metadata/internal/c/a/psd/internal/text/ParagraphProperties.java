/*
 * Carries one paragraph setting, a justification code, bound under the key Justification.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.delegates.func.ValueGetter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyBinding;
import com.belvovio.metadata.internal.core.format.psd.internal.text.PropertyContainer;

public class ParagraphProperties extends PropertyContainer
{
	/**
	 * This is an Integer rather than an int, so the setter can store null, and the getter returns
	 * null until a value is set.
	 */
	private Integer justification;
	
	public ParagraphProperties()
	{
		this.bindings.add(new PropertyBinding((ValueGetter<Object>) () -> this.justification, (Callback<Object>) (value) -> this.justification = (Integer) value, TypeUtils.<Integer>typeOf(Integer.class), "Justification"));
	}
}
