/*
 * Stores CSS rule bodies keyed by their selector text, then gathers the bodies that match given
 * class names. parseRules must run first, cutting the text at "}" and "{". lookupStyle then walks
 * those rules and appends each matching body followed by ";".
 */
package com.belvovio.metadata.internal.css.values;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.lang.StringConcat;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class StyleRuleMap
{
	private ItemMap<String, String> rules = new ItemMap<String, String>();

	public void parseRules(String css)
	{
		String[] blocks = StringConcat.split(css, '}');
		for (String block : blocks)
		{
			String[] parts = StringConcat.split(block, '{');
			// Blocks without "{" are skipped, and the first body for a selector wins over later
			// duplicates.
			if (parts.length > 1 && !rules.containsKey(StringConcat.trim(parts[0])))
				rules.addItem(StringConcat.trim(parts[0]), StringConcat.trim(parts[1]));
		}
	}

	public String lookupStyle(String selector)
	{
		String[] names = StringConcat.split(selector, ' ');
		StringBuilder builder = new StringBuilder();
		Iterator iterator = rules.entryIterator();
		while (iterator.hasNext())
		{
			KeyValuePair entry = (KeyValuePair) iterator.next();
			String key = (String) entry.getKey();
			String[] keyParts = StringConcat.split(key, ',');
			// Only keys starting with "." are examined. In ".a, .b" the parts ".a" and ".b" each
			// match a class name, so names "a b" would append the body twice.
			if (StringConcat.startsWith(key, "."))
			{
				for (String name : names)
				{
					String token = StringConcat.format(".{0}", new Object[]
					{ StringConcat.trim(name) });
					for (String part : keyParts)
					{
						if (StringConcat.trim(StringConcat.replace(part, ",", "")).equals(token))
							builder.append((String) entry.getValue()).append(";");
					}
				}
			}
		}
		return builder.toString();
	}
}
