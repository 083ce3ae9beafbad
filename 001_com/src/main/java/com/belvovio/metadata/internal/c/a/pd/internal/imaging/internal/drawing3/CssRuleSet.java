/*
 * Stores CSS-like rules as selector text mapped to declaration text. For a class attribute, it
 * returns the declarations whose comma-separated selectors equal "." plus one of the given class
 * names. Rules build up across parseRules calls and are scanned in the dictionary's iteration
 * order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemDictionary;

import java.util.Iterator;

public class CssRuleSet
{
	private ItemDictionary<String, String> rules = new ItemDictionary<>();

	public void parseRules(String ruleText)
	{
		String[] splitted = StringHelper.splitByChar(ruleText, '}');

		for (String st : splitted)
		{
			String[] selectorRules = StringHelper.splitByChar(st, '{');

			if (selectorRules.length > 1)
			{
				// The first rule for a selector wins and later repeats are ignored. Text with no
				// "{", such as after the last "}", is skipped. For example, ".a{fill:red}" stores
				// ".a" with "fill:red".
				if (!rules.containsKey(StringHelper.trim(selectorRules[0])))
				{
					rules.addItem(StringHelper.trim(selectorRules[0]), StringHelper.trim(selectorRules[1]));
				}
			}
		}
	}

	public String getMatchingStyles(String className)
	{
		String[] classes = StringHelper.splitByChar(className, ' ');
		StringBuilder sb = new StringBuilder();
		Iterator iterator = rules.iterator();

		while (iterator.hasNext())
		{
			DictionaryEntry2 de = (DictionaryEntry2) iterator.next();
			String style = (String) de.getKey();
			String[] styles = StringHelper.splitByChar(style, ',');
			if (StringHelper.equalsCurrent(style, "."))
			{
				for (String c : classes)
				{
					// For class "a b" the candidates are ".a" and ".b". If the key ".a, .b" passes
					// the check above, its declarations are appended twice, each followed by ";".
					String regexString = StringHelper.format(".{0}", new Object[] {StringHelper.trim(c)});

					for (String selector : styles)
					{
						if (StringHelper.trim(StringHelper.replaceText(selector, ",", "")).equals(regexString))
						{
							sb.append((String) de.getValue()).append(";");
						}
					}
				}
			}
		}

		return sb.toString();
	}
}
