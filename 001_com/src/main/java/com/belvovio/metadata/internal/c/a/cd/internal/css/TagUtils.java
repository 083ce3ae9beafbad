/*
 * Static helpers that pull data out of a markup string: one returns the text between an opening
 * and a closing tag found by a regular expression, the other reads the attributes of the first
 * start element with a markup reader and turns each into an XmlAttribute built by the caller's
 * factory. The private constructor keeps the class from being instantiated.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css;

import com.belvovio.metadata.internal.vendor.engine.html.internal.io.PclLineReader;
import com.belvovio.metadata.internal.vendor.engine.html.internal.logging.Logger2;
import com.belvovio.metadata.internal.vendor.engine.html.internal.regex.PatternMatcher;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.engine.html.internal.xml.ElementFactory;
import com.belvovio.metadata.internal.vendor.engine.html.internal.xml.MarkupReader;
import com.belvovio.metadata.internal.vendor.engine.html.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.vendor.engine.html.system.collections.Generic.List;

public final class TagUtils
{
	private TagUtils()
	{
	}

	public static String extractElementContent(String page, String tagName)
	{
		// Builds the pattern <tag[^>]*>(?<content>.+)</tag> and returns group 1, the content; with
		// a greedy .+ the match runs to the last closing tag, so "<b>x</b><b>y</b>" with "b" gives
		// "x</b><b>y".
		return new PatternMatcher(StringHelper.concat(new String[] {"<", tagName, "[^>]*>(?<content>.+)</", tagName, ">"})).match(page).getGroups().get(1).getValue();
	}

	public static List<XmlAttribute> parseElementList(String page, String tagName, ElementFactory factory)
	{
		List<XmlAttribute> elementList = new List<XmlAttribute>();
		String currentHtml = StringHelper.concat(page, StringHelper.concat(new String[] {"</", tagName, ">"}));
		String tempString = StringHelper.replace(currentHtml, "<", "");
		tempString = StringHelper.replace(tempString, ">", "");
		// If removing every angle bracket and trimming leaves nothing, the list is returned empty
		// without creating a reader.
		if ("".equals(StringHelper.trim(tempString)))
		{
			return elementList;
		}

		int i;
		MarkupReader tkn = new MarkupReader(new PclLineReader(currentHtml));
		try
		{
			// skip ahead to the first start element
			do
			{
				// Running out of input before any start element returns the empty list.
				if (!(tkn.read()))
				{
					return elementList;
				}
			}
			while (!(tkn.isStartElement()));

			// Only the attributes of the first start element are read; later elements are never
			// visited.
			for (i = 0; i < tkn.getAttributeCount(); i++)
			{
				tkn.moveToAttribute(i);
				// Each attribute name is normalized before the factory creates the attribute, and
				// its value is set as the reader reports it.
				XmlAttribute element = factory.createAttribute(StringHelper.normalizeName(tkn.getName()));
				element.setValue(tkn.getValue());
				elementList.addItem(element);
			}
		}
		catch (RuntimeException ex)
		{
			// A RuntimeException is logged, and the attributes gathered before it are still
			// returned.
			Logger2.log(ex.getMessage(), ex);
		}

		return elementList;
	}
}
