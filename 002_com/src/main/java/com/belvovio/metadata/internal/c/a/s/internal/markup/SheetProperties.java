/*
 * Holds sheet properties: nine attributes, mostly boolean flags, plus optional tab color, outline
 * and page setup children. The constructor sets defaults, overwrites them from matched attributes,
 * then fills the child slots. write emits an attribute only when it differs from its default, so a
 * round trip drops attributes that merely restate defaults. Booleans are written as 1 or 0, and
 * children under the ssml prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.office.formats.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.office.formats.internal.output.MarkupWriter;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.bundled.office.formats.ms.System.Xml.XmlNodeReader;

public class SheetProperties extends ChartElementBase
{
	/**
	 Horizontal synchronization flag of the current sheet.
	*/
	private boolean syncHorizontal;
	/**
	 Vertical synchronization flag of the current sheet.
	*/
	private boolean syncVertical;
	/**
	 Reference point used for synchronization.
	*/
	private String syncRef;
	/**
	 Transition evaluation flag.
	*/
	private boolean transitionEvaluation;
	/**
	 Transition entry flag.
	*/
	private boolean transitionEntry;
	/**
	 Published flag; defaults to true.
	*/
	private boolean published;
	/**
	 Code name of the worksheet.
	*/
	private String codeName;
	/**
	 Filter mode flag.
	*/
	private boolean filterMode;
	/**
	 Format conditions calculation flag; defaults to true.
	*/
	private boolean enableFormatConditionsCalculation;
	/**
	 Tab color.
	*/
	private ColorElement tabColor;
	/**
	 Outline properties.
	*/
	private OutlinePrElement outlinePr;
	/**
	 Page setup properties.
	*/
	private PageSetUpPrElement pageSetUpPr;
	/**
	 * Indices 0 to 8 are attribute names used by the matcher, and 9 to 11 are child element names
	 * used by readChildren.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("syncHorizontal", "syncVertical", "syncRef", "transitionEvaluation", "transitionEntry", "published", "codeName", "filterMode", "enableFormatConditionsCalculation", "tabColor", "outlinePr", "pageSetUpPr");
	public SheetProperties(XmlNodeReader reader)
	{
		// Defaults must be in place before parsing: published and
		// enableFormatConditionsCalculation start true, and the other flags start false.
		initFields();
		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
					{
						syncHorizontal = XmlBooleanParser.parse(value);
						return true;
					}

					case 1:
					{
						syncVertical = XmlBooleanParser.parse(value);
						return true;
					}

					case 2:
					{
						syncRef = value;
						return true;
					}

					case 3:
					{
						transitionEvaluation = XmlBooleanParser.parse(value);
						return true;
					}

					case 4:
					{
						transitionEntry = XmlBooleanParser.parse(value);
						return true;
					}

					case 5:
					{
						published = XmlBooleanParser.parse(value);
						return true;
					}

					case 6:
					{
						codeName = value;
						return true;
					}

					case 7:
					{
						filterMode = XmlBooleanParser.parse(value);
						return true;
					}

					case 8:
					{
						enableFormatConditionsCalculation = XmlBooleanParser.parse(value);
						return true;
					}

					default:
					{
						return false;
					}
				}
			}
		});
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlNodeReader current)
			{
				switch (attributeNames.indexOf(reader.getName()))
				{
					case 9:
					{
						// A repeated child replaces the earlier one.
						tabColor = new ColorElement(reader);
						break;
					}

					case 10:
					{
						outlinePr = new OutlinePrElement(reader);
						break;
					}

					case 11:
					{
						pageSetUpPr = new PageSetUpPrElement(reader);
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

	/**
	 * syncRef, codeName and the child slots are not set here and stay null unless parsing fills
	 * them.
	 */
	private void initFields()
	{
		this.syncHorizontal = false;
		this.syncVertical = false;
		this.transitionEvaluation = false;
		this.transitionEntry = false;
		this.published = true;
		this.filterMode = false;
		this.enableFormatConditionsCalculation = true;
	}

	public SheetProperties()
	{
		initFields();
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String name)
	{
		writer.startElement(prefix, name, null);
		// Flags that default to false are written only when true, so the value written in these
		// branches is always "1".
		if (this.syncHorizontal)
		{
			writer.writeAttribute("syncHorizontal", this.syncHorizontal ? "1" : "0");
		}
		if (this.syncVertical)
		{
			writer.writeAttribute("syncVertical", this.syncVertical ? "1" : "0");
		}
		// Strings are left out only when null; an empty string is still written.
		if (this.syncRef != null)
		{
			writer.writeAttribute("syncRef", this.syncRef);
		}
		if (this.transitionEvaluation)
		{
			writer.writeAttribute("transitionEvaluation", this.transitionEvaluation ? "1" : "0");
		}
		if (this.transitionEntry)
		{
			writer.writeAttribute("transitionEntry", this.transitionEntry ? "1" : "0");
		}
		// Example: with published set to false, the check passes and published="0" is written.
		// When it is true, it matches the default and is left out.
		if (!this.published)
		{
			writer.writeAttribute("published", this.published ? "1" : "0");
		}
		if (this.codeName != null)
		{
			writer.writeAttribute("codeName", this.codeName);
		}
		if (this.filterMode)
		{
			writer.writeAttribute("filterMode", this.filterMode ? "1" : "0");
		}
		// Like published, this flag defaults to true and appears only when false, so it is always
		// written as "0".
		if (!this.enableFormatConditionsCalculation)
		{
			writer.writeAttribute("enableFormatConditionsCalculation", this.enableFormatConditionsCalculation ? "1" : "0");
		}
		// Children follow the attributes in a fixed order: tabColor, outlinePr, then pageSetUpPr.
		if (this.tabColor != null)
		{
			this.tabColor.write("ssml", writer, "tabColor");
		}
		if (this.outlinePr != null)
		{
			this.outlinePr.write("ssml", writer, "outlinePr");
		}
		if (this.pageSetUpPr != null)
		{
			this.pageSetUpPr.write("ssml", writer, "pageSetUpPr");
		}
		writer.endElement();

	}
}
