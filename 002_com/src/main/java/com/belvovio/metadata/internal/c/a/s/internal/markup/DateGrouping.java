/*
 * Holds one date-grouping entry: six unsigned 16-bit date and time parts plus a grouping kind.
 * Values are read from an XmlNodeReader and written back through a MarkupWriter. year and
 * dateTimeGrouping are always written, while month to second appear only when non-zero.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class DateGrouping extends ChartElementBase {

	/**
	 * The parts are stored in int fields so that unsigned 16-bit values up to 65535 stay positive.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private int dateTimeGrouping;

	private static final AttributeNameTable attributeNames = new AttributeNameTable(
		"year",
		"month",
		"day",
		"hour",
		"minute",
		"second",
		"dateTimeGrouping");


	public DateGrouping(XmlNodeReader reader) {
		resetDefaults();

		readChildren(reader, new NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (attributeNames.indexOf(name)) {
					case 0:
						year = XmlBooleanParser.parseUnsignedShort(value);
						return true;
					case 1:
						month = XmlBooleanParser.parseUnsignedShort(value);
						return true;
					case 2:
						day = XmlBooleanParser.parseUnsignedShort(value);
						return true;
					case 3:
						hour = XmlBooleanParser.parseUnsignedShort(value);
						return true;
					case 4:
						minute = XmlBooleanParser.parseUnsignedShort(value);
						return true;
					case 5:
						second = XmlBooleanParser.parseUnsignedShort(value);
						return true;
					case 6:
						dateTimeGrouping = DateGroupingType.parse(value);
						return true;
					default:
						return false;
				}
			};
		});

		skipElement(reader);
	}


	public DateGrouping() {
		resetDefaults();
	}


	/**
	 * year is not set here; it keeps Java's field default of 0 until the reading constructor
	 * assigns it.
	 */
	private void resetDefaults() {
		month = (int) 0;
		day = (int) 0;
		hour = (int) 0;
		minute = (int) 0;
		second = (int) 0;
		dateTimeGrouping = 0;
	}


	@Override
	public void write(String prefix, MarkupWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		// year has no zero test, so a DateGrouping built without input writes year="0".
		writer.writeAttribute("year", XmlBooleanParser.formatUnsignedShort(year));
		// Only the low 16 bits are tested, so month = 65536 would mask to 0 and be omitted, while
		// 12 gives month="12".
		if ((month & 0xFFFF) != (int) 0) {
			writer.writeAttribute("month",  XmlBooleanParser.formatUnsignedShort(month));
		}
		if ((day & 0xFFFF) != (int) 0) {
			writer.writeAttribute("day", XmlBooleanParser.formatUnsignedShort(day));
		}
		if ((hour & 0xFFFF) != (int) 0) {
			writer.writeAttribute("hour", XmlBooleanParser.formatUnsignedShort(hour));
		}
		if ((minute & 0xFFFF) != (int) 0) {
			writer.writeAttribute("minute", XmlBooleanParser.formatUnsignedShort(minute));
		}
		if ((second & 0xFFFF) != (int) 0) {
			writer.writeAttribute("second", XmlBooleanParser.formatUnsignedShort(second));
		}
		// dateTimeGrouping is always written, including its reset code 0 formatted by
		// DateGroupingType.
		writer.writeAttribute("dateTimeGrouping", DateGroupingType.format(dateTimeGrouping));

		writer.writeEndElement();
	}

}
