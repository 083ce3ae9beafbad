/*
 * Keeps a process-wide map, held in a static field, from description strings to lists of font
 * resources; register fills it, find searches it and clear empties it. stripSubsetPrefix is a
 * separate name helper that returns its result through a one-element array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font.type0;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;

import java.util.Iterator;

public class FontRegistry
{
	private static Dictionary2<String, GenericList<FontResource>> registry = new Dictionary2<String, GenericList<FontResource>>();

	public static void register(String description, FontResource fontRef)
	{
		// For an existing key, fontRef is appended at most once, and only when some font already
		// in the list is a different instance; a list holding only fontRef is left unchanged.
		if (registry.containsKey(description))
		{
			for (KeyValuePair2<String, GenericList<FontResource>> de : registry)
			{
				if (StringHelper.isEqualOrdinal(de.getKey(), description))
				{
					for (FontResource f : de.getValue())
					{
						if (f != fontRef)
						{
							de.getValue().addItem(fontRef);
							break;
						}
					}
				}
			}
		}
		else
		{
			GenericList<FontResource> newList = new GenericList<FontResource>();
			newList.addItem(fontRef);
			registry.addItem(description, newList);
		}
	}

	public static FontResource find(String description)
	{
		Iterator<KeyValuePair2<String, GenericList<FontResource>>> entries = registry.iterator();
		try
		{
			while (entries.hasNext())
			{
				KeyValuePair2<String, GenericList<FontResource>> de = entries.next();
				// A null or empty description returns the first font of whichever entry iteration
				// yields first.
				if (StringHelper.isNullOrEmpty(description))
				{
					return registry.get_Item(de.getKey()).get_Item(0);
				}
				else if (StringHelper.isEqualOrdinal(de.getKey(), description))
				{
					return registry.get_Item(description).get_Item(0);
				}
				else
				{
					// Without a key match, the entry's fonts are searched by font name. Entries
					// are checked in iteration order, so a name match in an earlier entry wins
					// over a key match in a later one.
					Iterator<FontResource> fonts = de.getValue().iterator();
					try
					{
						while (fonts.hasNext())
						{
							FontResource fref = fonts.next();
							if (StringHelper.isEqualOrdinal(fref.getFontName(), description))
							{
								return fref;
							}
						}
					}
					finally
					{
						if (ValueConverter.isInstanceOf(fonts, Disposable.class))
						{
							((Disposable) fonts).dispose();
						}
					}
				}
			}
		}
		finally
		{
			if (ValueConverter.isInstanceOf(entries, Disposable.class))
			{
				((Disposable) entries).dispose();
			}
		}

		// Reached when the registry is empty or nothing matched.
		return null;
	}

	// strips a prefix of six upper-case characters followed by '-'
	public static void stripSubsetPrefix(String fontName, String[] strippedName)
	{
		strippedName[0] = fontName;

		if (fontName.length() <= 6)
		{
			return;
		}

		for (int i = 0; i <= 6; i++)
		{
			if (i == 6)
			{
				if (fontName.charAt(i) == '-')
				{
					// For "ABCDEF-Arial" the first six characters are upper case and index 6 is
					// '-', so the call gets start 7 and 12 - 7 = 5, the count of characters after
					// the dash.
					strippedName[0] = StringHelper.substring(fontName, i + 1, fontName.length() - i - 1);
				}

				break;
			}

			if (!CharHelper.isUpperCase(fontName.charAt(i)))
			{
				break;
			}
		}
	}

	public static void clear()
	{
		registry.clear();
	}
}
