/*
 * Defines a rendering-hint key with an int id and a label, and accepts only the value types tied
 * to that id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.awt;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.HintValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.util.HintValueSource;

import java.awt.RenderingHints;
import java.util.Map;

public final class RenderingHintKey extends RenderingHints.Key
{
	private String label;

	public RenderingHintKey(final int key, final String label)
	{
		super(key);
		this.label = label;
	}

	@Override
	public boolean isCompatibleValue(final Object val)
	{
		// RenderingHints.put refuses any value that fails this test. Id 1 accepts a Map,
		// HintValueSource or HintValue, and id 3 accepts a Boolean. Every other id, and a null
		// value, is refused.
		if (this.intKey() == 1 && (val instanceof Map || val instanceof HintValueSource))
		{
			return true;
		}
		if (this.intKey() == 1 && val instanceof HintValue)
		{
			return true;
		}
		if (this.intKey() == 3 && val instanceof Boolean)
		{
			return true;
		}
		return false;
	}

	public String getLabel()
	{
		return this.label;
	}
}
