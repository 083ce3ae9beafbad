/*
 * Reads and writes a form control element with attributes such as name, id, button type, the
 * disabled, printable and tab-stop flags, tab index, target frame, link, title and value, plus
 * optional properties and event-listener children. The reading constructor sets the defaults
 * first, then fills fields from recognised attributes and children through one name table. write
 * compares each defaulted field with its default, so values equal to the defaults are left out of
 * the output.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.core.formats.office.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.formats.office.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class FormControl extends ChartElementBase
{
	private String name;
	private String controlImplementation;
	private String id;
	private String bind;
	private int buttonType;
	private boolean disabled;
	private String imageData;
	private boolean printable;
	private long tabIndex;
	private boolean tabStop;
	private String targetFrame;
	private String href;
	private String title;
	private String value;
	private PropertyCollectionElement properties;
	private EventListenersElement eventListeners;

	/**
	 * Button type that write treats as the default; it is computed once by parsing "push" with the
	 * converter and is compared against on every write.
	 */
	public static final int defaultButtonType = ButtonTypeConverter.parse("push");

	/**
	 * Indexes 0 to 13 are attribute names and 14 to 15 are child names; the switch cases below use
	 * these exact positions.
	 */
	private static final AttributeNameTable attributeNames = new AttributeNameTable("form:name", "form:control-implementation", "form:id", "xforms:bind", "form:button-type", "form:disabled", "form:image-data", "form:printable", "form:tab-index", "form:tab-stop", "office:target-frame", "xlink:href", "form:title", "form:value", "properties", "event-listeners");

	public FormControl(final XmlNodeReader reader)
	{
		resetDefaults();

		skipUnmatched(reader, new NameValueMatcher()
		{

			@Override
			public boolean matches(String value, String value1)
			{
				switch (attributeNames.indexOf(value))
				{
				case 0:
					name = value1;
					break;
				case 1:
					controlImplementation = value1;
					break;
				case 2:
					id = value1;
					break;
				case 3:
					bind = value1;
					break;
				case 4:
					// The converted value is stored as is; write later formats it back with the
					// same converter.
					buttonType = ButtonTypeConverter.parse(value1);
					break;
				case 5:
					disabled = XmlBooleanParser.toBoolean(value1);
					break;
				case 6:
					imageData = value1;
					break;
				case 7:
					printable = XmlBooleanParser.toBoolean(value1);
					break;
				case 8:
					tabIndex = ChartElementBase.parseUnsignedInt(value1);
					break;
				case 9:
					tabStop = XmlBooleanParser.toBoolean(value1);
					break;
				case 10:
					targetFrame = value1;
					break;
				case 11:
					href = value1;
					break;
				case 12:
					title = value1;
					break;
				case 13:
					// The qualified form is needed because the matcher's parameter named value
					// hides the field.
					FormControl.this.value = value1;
					break;
				default:
					return false;
				}
				return true;
			}
		});

		readChildren(reader, new ElementHandler()
		{

			@Override
			public boolean handle(XmlNodeReader reader1)
			{
				// Only index 14, "properties", and 15, "event-listeners", are handled here; a
				// repeated child replaces the one read before it.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
				case 14:
					properties = new PropertyCollectionElement(reader);
					break;

				case 15:
					eventListeners = new EventListenersElement(reader);
					break;

				default:
					return false;
				}
				return true;
			}
		});
	}

	public FormControl()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		// These defaults are the values write compares with, so changing one here changes which
		// attributes are omitted on output.
		buttonType = defaultButtonType;
		disabled = false;
		printable = true;
		tabIndex = 0;
		tabStop = true;
		targetFrame = "_blank";
	}

	@Override
	public void write(String tag, MarkupWriter writer, String nodeName)
	{
		writer.writeStartElement(tag, nodeName, null);

		if (name != null)
		{
			writer.writeAttribute("form:name", name);
		}

		if (controlImplementation != null)
		{
			writer.writeAttribute("form:control-implementation", controlImplementation);
		}

		writer.writeAttribute("form:id", id);
		if (bind != null)
		{
			writer.writeAttribute("xforms:bind", bind);
		}

		// Written only when the type differs from the "push" default.
		if (buttonType != defaultButtonType)
		{
			writer.writeAttribute("form:button-type", ButtonTypeConverter.format(buttonType));
		}
		// The three flags are written only when they differ from their defaults of false, true and
		// true, so each one can only ever produce a single fixed string.
		if (disabled)
		{
			writer.writeAttribute("form:disabled", disabled ? "true" : "false");
		}

		if (imageData != null)
		{
			writer.writeAttribute("form:image-data", imageData);
		}

		if (!printable)
		{
			writer.writeAttribute("form:printable", printable ? "true" : "false");
		}

		// Checks the low 32 bits against zero, the default, so a tab index of 4 writes "4" and 0
		// writes nothing.
		if ((tabIndex & 0xffffffffL) != 0L)
		{
			writer.writeAttribute("form:tab-index", XmlBooleanParser.formatUnsigned(tabIndex));
		}

		if (!tabStop)
		{
			writer.writeAttribute("form:tab-stop", tabStop ? "true" : "false");
		}

		// The default "_blank" is left out of the output.
		if (!"_blank".equals(targetFrame))
		{
			writer.writeAttribute("office:target-frame", targetFrame);
		}

		if (href != null)
		{
			writer.writeAttribute("xlink:href", href);
		}

		if (title != null)
		{
			writer.writeAttribute("form:title", title);
		}

		writer.writeAttribute("form:value", value);
		// Children follow the attributes, properties first and then event listeners.
		if (properties != null)
		{
			properties.write("form", writer, "properties");
		}

		if (eventListeners != null)
		{
			eventListeners.write("office", writer, "event-listeners");
		}

		writer.writeEndElement();
	}
}
