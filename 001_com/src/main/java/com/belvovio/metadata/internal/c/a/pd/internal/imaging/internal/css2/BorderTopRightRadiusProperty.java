/*
 * Defines how the border-top-right-radius value is read: each token of the declaration is read on
 * its own by the inherited reader, and the results are gathered in order into one value list. The
 * reader is not an array type, and its default is a one-item list holding the Zero value. Name,
 * value kind and default are fixed answers to the base class's queries.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cascade.StyleResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css4.CssToken;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.ExtendedTypeReader;

//reads every token of the value into a list
public class BorderTopRightRadiusProperty extends ExtendedTypeReader
{
	@Override
	public String getTypeName()
	{
		return "border-top-right-radius";
	}
	
	@Override
	public CodeType getValueKind()
	{
		return CodeType.BorderTopRightRadius;
	}
	
	@Override
	public boolean isArrayType()
	{
	    return false;
	}
	
	@Override
	public CssValue getDefaultValue()
	{
	        // A fresh list is built on each call, so no default instance is shared between
	        // callers.
	        return new CssValueList(CssValues.Colors.Zero);
	}
	
	@Override
	public CssValue readValue(CssToken tokens, StyleResolver context)
	{
		CssValueList rect = new CssValueList();

		// A null first token skips the loop and returns an empty list rather than throwing.
		while (tokens != null)
		{
			rect.add((CssValue)super.readValue(tokens, context));
			// Each token is handed to the base reader alone, without the rest of the chain, so
			// "5px 3px" gives a two-item list.
			tokens = tokens.getNext();
		}

		return rect;
	}

}
