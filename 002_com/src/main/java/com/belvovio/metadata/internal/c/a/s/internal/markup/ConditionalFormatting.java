/*
 * Converts a conditional-formatting element between markup and objects. The reader constructor
 * first takes the pivot and sqref attributes, then adds each cfRule child to an ordered rule list
 * and keeps an extLst child. write emits the element again with its attributes, then the rules,
 * then the extension list. The no-argument constructor gives an empty rule list, pivot false and
 * no sqref.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;

public  class ConditionalFormatting extends ChartElementBase
{
	/**
	 * Written back only when true; false, the default set by initFields, is left out.
	 */
	private boolean pivot;
	private String sqref;
	/**
	 * Created in initFields, so it is never null after either constructor; rules keep document
	 * order and are written in that order.
	 */
	private ItemList<ConditionalFormattingRule> rules;
	private ExtensionList extensionList;

	
	public ConditionalFormatting(final XmlNodeReader reader)
	{
		// Must run before reading, because the child handler adds to the rules list.
		initFields();
		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String key, String value)
			{
				// Indices follow the name table: pivot is 0 and sqref is 1. Any other name returns
				// false, marking the attribute as not handled here.
				switch (attributeNames.indexOf(key))
				{
					case 0: /* pivot */
					{
						pivot = XmlBooleanParser.parseBoolean(value);
						return true;
					}
					case 1: /* sqref */
					{
						sqref = value;
						return true;
					}
					default:
						return false;
				}
			}
		});
		readChildren(reader, new ElementHandler()
		{

			@Override
			public boolean handle(XmlNodeReader internalReader)
			{
				// A cfRule child (2) appends a new rule each time one occurs, while an extLst
				// child (3) replaces any list read before it.
				switch (attributeNames.indexOf(reader.getName()))
				{
					case 2: /* cfRule */
					{
						ConditionalFormattingRule rule = new ConditionalFormattingRule(reader);
						rules.addItem(rule);
						break;
					}
					case 3: /* extLst */
					{
						extensionList = new ExtensionList(reader);
						break;
					}
					default:
					{
						return false;
					}
				}
				return true;
			}
		});
	}

	private void initFields()
	{
		pivot = false;
		rules = new ItemList<ConditionalFormattingRule>();
	}


	public ConditionalFormatting()
	{
		initFields();
	}

	@Override
	public  void write(String prefix, final MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		if ((pivot))
		{
			writer.writeAttribute("pivot", (pivot) ? "1" : "0");
		}

		if ((sqref != null))
		{
			writer.writeAttribute("sqref", sqref);
		}

		Iterator<ConditionalFormattingRule> ruleIterator = rules.iterator();
		try
		{
			while (ruleIterator.hasNext())
			{
				ConditionalFormattingRule rule = ruleIterator.next();
				// Rules are written with the fixed prefix "ssml" and name "cfRule", whatever
				// prefix was passed to this call.
				rule.write("ssml", writer, "cfRule");
			}
		}
		finally
		{
			// Runs in finally, so the iterator is disposed even when a rule's write throws, but
			// only when it implements Disposable.
			if (TypeConverter.isIterator(ruleIterator, Disposable.class))
			{
				((Disposable)ruleIterator).dispose();
			}
		}

		if ((extensionList != null))
		{
			extensionList.write("ssml", writer, "extLst");
		}
		writer.writeEndElement();
	}

	/**
	 * The order here fixes the case numbers used in both reader switches.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("pivot", "sqref", "cfRule", "extLst");
}
