/*
 * Turns a CSS value list into Entry objects. Three shared keyword instances map to InterlaceMode
 * constants, and every other item keeps its string as a name. Each Entry holds exactly one of the
 * two, and its toString renders a name in single quotes or a keyword through the registered
 * InterlaceMode handler.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssKeywords.Colors;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.InterlaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public class StopsFill extends FillBase
{
	/**
	 * Returned directly by getEntries, so callers share this list with the instance.
	 */
	private final ElementList<Entry> entries = new ObjectList<Entry>();

	private StopsFill(CssValue value)
	{
		super(value);
		// The value must be a CssValueList. Each item is cast to CssTypedValue and yields exactly
		// one entry, in list order.
		Iterator iterator = ValueConverter.<CssValueList>tryCast(value, CssValueList.class).iterator();
		try
		{
			while (iterator.hasNext())
			{
				CssTypedValue item = (CssTypedValue) iterator.next();
				// Reference comparison against the shared keyword instances, so an equal but
				// separate object is stored by name instead.
				if (item == Colors.male)
					entries.addItem(Entry.fromKeyword(InterlaceMode.MALE));
				else if (item == Colors.female)
					entries.addItem(Entry.fromKeyword(InterlaceMode.FEMALE));
				else if (item == Colors.child)
					entries.addItem(Entry.fromKeyword(InterlaceMode.CHILD));
				else entries.addItem(Entry.fromName(item.getStringValue()));
			}
		}
		finally
		{
			// Disposes the iterator, when it implements Disposable, whether or not the loop
			// completed.
			if (ValueConverter.implementsType(iterator, Disposable.class)) ((Disposable) iterator).dispose();
		}
	}

	public static StopsFill create(CssValue value)
	{
		return new StopsFill(value);
	}

	public ElementList<Entry> getEntries()
	{
		return entries;
	}

	/**
	 * Holds either a keyword or a name; the other field stays null.
	 */
	public static class Entry
	{
		private InterlaceMode keyword = null;
		private String name;

		private Entry(String name)
		{
			this.name = name;
		}

		private Entry(InterlaceMode keyword)
		{
			this.keyword = keyword;
		}

		static Entry fromName(String name)
		{
			return new Entry(name);
		}

		static Entry fromKeyword(InterlaceMode keyword)
		{
			return new Entry(keyword);
		}

		public InterlaceMode getKeyword()
		{
			return keyword;
		}

		public String getName()
		{
			return name;
		}

		@Override
		public String toString()
		{
			TextBuilder builder = new TextBuilder();
			// A name entry such as abc renders as 'abc', with the placeholder {0} taking the name.
			if (keyword == null) builder.appendFormat("\'{0}\'", new Object[]{name});
			else builder.append(HandlerRegistry.<InterlaceMode>findHandler(InterlaceMode.class).format(keyword));
			return builder.toString();
		}
	}
}
