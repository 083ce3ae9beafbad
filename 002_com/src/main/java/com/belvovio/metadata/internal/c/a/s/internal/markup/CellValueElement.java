/*
 * Reads and writes a cell value whose attributes each carry one typed form: number, currency,
 * date, duration, boolean or string. Each field starts at a sentinel set by initDefaults: NaN, the
 * minimum date or time span, -1, or null. write emits an attribute only when its field differs
 * from that sentinel, so attributes absent on input stay absent on output. The reading constructor
 * fills fields from recognised attributes and then skips past the element, keeping no content.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.globalization.CultureProvider;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan;

/**
 Typed cell value held in the office:value family of attributes.
 **/
public class CellValueElement extends ChartElementBase
{
	private double numericValue;

	private String currency;

	/**
	 * Filled through copyTo rather than reassigned, so this instance stays separate from the
	 * shared empty constant.
	 */
	private DateTime dateValue = new DateTime();

	private TimeSpan timeValue = new TimeSpan();

	private byte booleanValue;

	private String stringValue;

	/**
	 * Sentinel meaning no date. initDefaults copies it into dateValue, and write compares
	 * dateValue against it.
	 */
	public static final DateTime emptyDateValue = DateTime.MIN_VALUE.copy();

	public static final TimeSpan emptyTimeValue = TimeSpan.MIN_VALUE.copy();

	private static final AttributeNameTable valueAttributeNames = new AttributeNameTable(
		"office:value",
		"office:currency",
		"office:date-value",
		"office:time-value",
		"office:boolean-value",
		"office:string-value"
		);

	public CellValueElement(XmlNodeReader reader)
	{
		initDefaults();

		skipUnmatched(reader, new NameValueMatcher()
		{
			@Override
			public boolean matches(String name, String value)
			{
				// The case numbers follow the order of valueAttributeNames, so reordering that
				// table means renumbering these cases.
				switch (valueAttributeNames.indexOf(name))
				{
					case 0:
						numericValue = parseDouble(value);
						return true;

					case 1:
						currency = value;
						return true;

					case 2:
						DateTime.parse(value, CultureProvider.invariant(), 16).copyTo(dateValue);
						return true;

					case 3:
						parseDuration(value).copyTo(timeValue);
						return true;

					case 4:
						booleanValue = parseTriState(value);
						return true;

					case 5:
						stringValue = value;
						return true;
				}

				return false;
			}
		});

		skipElement(reader);
	}

	public CellValueElement()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		numericValue = Double.NaN;
		emptyDateValue.copyTo(dateValue);
		emptyTimeValue.copyTo(timeValue);
		// -1 marks an unset boolean. write tests it as (byte)0xff, which is the same byte value,
		// -1.
		booleanValue = -1;
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		if (!DoubleChecks.isNaN(numericValue))
			writer.writeAttribute("office:value", XmlBooleanParser.formatDouble(numericValue));

		if (currency != null)
			writer.writeAttribute("office:currency", currency);

		if (!DateTime.isEqual(dateValue, emptyDateValue))
			writer.writeAttribute("office:date-value",
				XmlBooleanParser.formatDateTime(dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));

		if (!TimeSpan.isEqual(timeValue, emptyTimeValue))
			writer.writeAttribute("office:time-value", formatDuration(timeValue.copy()));

		// Any stored value other than 1 is written as "false".
		if (booleanValue != (byte)0xff)
			writer.writeAttribute("office:boolean-value", booleanValue == (byte)1 ? "true" : "false");

		if (stringValue != null)
			writer.writeAttribute("office:string-value", stringValue);

		writer.writeEndElement();
	}
}
