/*
 * Reads component 1 of the typed node once, at construction, and stores it as an int through
 * castToInt with 13.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.c.a.s.internal.model.PdfObject;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.ByteConverter;

public class FlaggedValue extends PdfObjectWrapper
{
	private final int flagValue;

	public final int getFlagValue()
	{
		return this.flagValue;
	}

	public FlaggedValue(PdfObject node)
	{
		super(node);
		flagValue = ByteConverter.castToInt(getTypedNode().getComponent((short) 1), 13);
	}
}
