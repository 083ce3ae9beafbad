/*
 * Holds two float measures, d and sp, read from an element's attributes and written back to one.
 * Each attribute accepts either a percentage or an integer in thousandths, and both forms are
 * stored in the same unit. write chooses the form from the writer's usePercentValues flag. Both
 * fields start as NaN, so a measure missing from the markup stays NaN.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ShapeOffsetElement extends ChartElementBase {
	private static final AttributeNameTable OFFSET_NAMES = new AttributeNameTable(new String[]{"d", "sp"});
	private float distance;
	private float spacing;

	public ShapeOffsetElement(XmlNodeReader reader) {
		resetValues();
		skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
			@Override
			public boolean matches(String name, String value) {
				switch (OFFSET_NAMES.indexOf(name)) {
					case 0: {
						// "50%" is read as the number before the sign, 50.0, while "50000" is
						// divided by 1000 and also gives 50.0.
						ShapeOffsetElement.this.distance = value.charAt(value.length() - 1) == '%' ? (float) XmlBooleanParser.toDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlBooleanParser.toInt32(value) / 1000.0f;
						return true;
					}
					case 1: {
						ShapeOffsetElement.this.spacing = value.charAt(value.length() - 1) == '%' ? (float) XmlBooleanParser.toDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlBooleanParser.toInt32(value) / 1000.0f;
						return true;
					}
					default:
						return false;
				}
			}
		});
		// skipElement consumes any children, so the reader ends at the element's end node.
		skipElement(reader);
	}

	public ShapeOffsetElement() {
		resetValues();
	}

	private void resetValues() {
		this.distance = Float.NaN;
		this.spacing = Float.NaN;
	}

	@Override
	public void write(String prefix, MarkupWriter writer, String ns) {
		writer.writeStartElement(prefix, ns, null);
		// With usePercentValues set, 50.0 is written as "50%".
		if (writer.usePercentValues) {
			writer.writeAttribute("d", StringHelper.concat(XmlBooleanParser.formatFloat(this.distance), "%"));
		} else {
			// The reverse of the integer form: 50.0 is multiplied by 1000 and rounded to 50000.
			writer.writeAttribute("d", XmlBooleanParser.formatValue(TypeConverter.convertTo(MathHelper.round(this.distance * 1000.0f), 14)));
		}
		if (writer.usePercentValues) {
			writer.writeAttribute("sp", StringHelper.concat(XmlBooleanParser.formatFloat(this.spacing), "%"));
		} else {
			writer.writeAttribute("sp", XmlBooleanParser.formatValue(TypeConverter.convertTo(MathHelper.round(this.spacing * 1000.0f), 14)));
		}
		writer.writeEndElement();
	}

	public final float getDistance() {
		return this.distance;
	}

	public final void setDistance(float value) {
		this.distance = value;
	}

	public final float getSpacing() {
		return this.spacing;
	}

	public final void setSpacing(float value) {
		this.spacing = value;
	}
}
