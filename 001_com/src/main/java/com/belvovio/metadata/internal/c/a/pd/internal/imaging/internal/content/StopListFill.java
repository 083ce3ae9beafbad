/*
 * Parses a CSS value into a list of ScrollHandlerType entries via the registered handler. The
 * input is either a single value or a comma-separated list, and one shared keyword marks a reset
 * instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssKeywords.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ScrollHandlerType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class StopListFill extends FillBase
{
	private boolean reset;
	/**
	 * Stays empty when reset is set.
	 */
	private ObjectList<ScrollHandlerType> stops = new ObjectList<ScrollHandlerType>();

	private StopListFill(CssValue value)
	{
		super(value);

		// A single value is either the shared reset keyword, matched by reference, or one string
		// parsed into a single entry.
		if (!isCollection())
		{
			if (Colors.reset == value) reset = true;
			else stops.addItem(HandlerRegistry.<ScrollHandlerType>findHandler(ScrollHandlerType.class).parse(getStringValue()));
		}
		else
		{
			// Every list item is cast to CssTypedValue, so an item of any other type throws
			// ClassCastException.
			Iterator iterator = ValueConverter.<CssValueList>tryCast(value, CssValueList.class).iterator();
			try
			{
				while (iterator.hasNext())
				{
					CssTypedValue item = (CssTypedValue) iterator.next();
					// Comma separators are items of the list and are skipped, so a, b yields two
					// entries.
					if (Colors.comma == item) continue;
					stops.addItem(HandlerRegistry.<ScrollHandlerType>findHandler(ScrollHandlerType.class).parse(item.getStringValue()));
				}
			}
			finally
			{
				// Runs even if parsing throws, disposing the iterator when it implements
				// Disposable.
				if (ValueConverter.implementsType(iterator, Disposable.class)) ((Disposable) iterator).dispose();
			}
		}
	}

	public static StopListFill create(CssValue value)
	{
		return new StopListFill(value);
	}

	public ElementList<ScrollHandlerType> getStops()
	{
		// Callers get a read-only view, so the list is only ever filled by the constructor.
		return stops.asReadOnly();
	}

	public boolean isReset()
	{
		return reset;
	}
}
