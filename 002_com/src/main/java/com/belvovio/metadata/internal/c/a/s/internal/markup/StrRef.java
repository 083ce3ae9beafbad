/*
 * Holds a formula text, an optional multi-level string cache and an optional extension list,
 * parsed from XML child elements or built empty, and writes them back as "c"-prefixed markup.
 * Parsing dispatches on each child's local name through a three-entry name table; writing always
 * emits the formula and emits the other two only when they are present.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.api.office.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.office.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.core.api.office.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.core.api.office.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.core.api.office.internal.xml.MarkupWriter;

public class StrRef extends ChartElementBase
{
	private String formula;
	private MultiLevelStrCache multiLvlStrCache;
	private ExtensionListElement extLst;

	private static final AttributeNameTable childNames = new AttributeNameTable("f", "multiLvlStrCache", "extLst");	 //$NON-NLS-1$ //$NON-NLS-2$ 

	public StrRef(XmlNodeReader reader)
	{
		readChildren(reader, new ChartElementBase.ElementHandler() {

			@Override
			public boolean handle(XmlNodeReader element)
			{
				switch (childNames.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						// Starts from the value at the start tag; for a non-empty element the loop
						// reads forward and appends each node's value until the end element, so
						// text split across several nodes is joined into one string.
						formula = reader.getValue();
						if (reader.isEmptyElement()) break;
						// Collect the text content up to the end element (node type 15)
						while (reader.getNodeType() != 15)
						{
							reader.read();
							formula = StringHelper.concat(formula, reader.getValue());
						}
						break;
					}
					case 1:
					{
						multiLvlStrCache = new MultiLevelStrCache(reader);
						break;
					}
					case 2:
					{
						extLst = new ExtensionListElement(reader);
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

	public StrRef()
	{
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.startElement(prefix, localName, null);
		
		// Written even when formula is null, as after the parameterless constructor; how a null
		// value is rendered rests with writeTextElement.
		writeTextElement("c", writer, "f", formula, false);//$NON-NLS-1$ 
		if (multiLvlStrCache != null)
		{
			multiLvlStrCache.write("c", writer, "multiLvlStrCache"); //$NON-NLS-1$ 
		}
		if (extLst != null)
		{
			extLst.write("c", writer, "extLst"); //$NON-NLS-1$ 
		}

		writer.endElement();
	}

	public final MultiLevelStrCache addMultiLvlStrCache()
	{
		// Also throws when a cache was already parsed from the reader.
		if (multiLvlStrCache != null)
		{
			throw new DuplicateElementException("Only one <multiLvlStrCache> element can be added."); //$NON-NLS-1$
		}
		multiLvlStrCache = new MultiLevelStrCache();
		return multiLvlStrCache;
	}

	public final String getF()
	{
		return formula;
	}

	public final void setF(String value)
	{
		formula = value;
	}

	public final MultiLevelStrCache getMultiLvlStrCache()
	{
		return multiLvlStrCache;
	}

	public final ExtensionBase getExtLst()
	{
		return extLst;
	}
}
