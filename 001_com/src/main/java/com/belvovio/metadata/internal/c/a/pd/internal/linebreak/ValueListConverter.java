/*
 * Converts a CSS value made of one or two elements into a Dictionary2 holding those elements in
 * order, and rejects any other shape.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.linebreak;

import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.cssvalues.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.css.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.ValueConverterBase;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;

public class ValueListConverter extends ValueConverterBase
{
	@Override
	protected CssValue convert(int n, CssValue value, ValueConverter baseConverter, ParseContext context) {
		CssValue firstValue, secondValue;
		List valueList = value.getElements();

		// A null element list, an empty one, or one with three or more elements all fall through
		// to the exception.
		if (valueList != null)
		{
			if (valueList.size() == 1)
			{
				firstValue = (CssValue)valueList.get_Item(0);
				return new Dictionary2(firstValue);
			}
			else if (valueList.size() == 2)
			{
				firstValue = (CssValue)valueList.get_Item(0);
				secondValue = (CssValue)valueList.get_Item(1);
				// Order is kept: for the values 1px 2px, the dictionary receives 1px first and 2px
				// second.
				return new Dictionary2(firstValue, secondValue);
			}
		}
		throw new InvalidValueException("list with 1 or 2 length values expected");
	}
}
