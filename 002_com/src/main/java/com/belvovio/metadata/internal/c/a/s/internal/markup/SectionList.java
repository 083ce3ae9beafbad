/*
 * Holds a font size and an auto-adjust flag taken from the "sz" and "autoAdjust" attributes of an
 * element whose inner content is not parsed. The reading constructor sets defaults, parses the
 * known attributes, then passes over the rest of the element. write turns the values back into
 * attributes, picking percentage or thousandths form from the writer's writePercentages flag. "sz"
 * is always written, while "autoAdjust" is written only when it differs from its default.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;

public class SectionList extends ChartElementBase {
    private float fontSize;
    private boolean autoAdjust;
    /**
     * Index 0 is "sz" and index 1 is "autoAdjust"; the switch in the constructor relies on this
     * order.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable(new String[]{"sz", "autoAdjust"});

    public SectionList(XmlNodeReader reader) {
        initFields();
        skipUnmatched(reader, new ChartElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (SectionList.attributeNames.indexOf(name)) {
                    case 0:
                        // a trailing '%' means a percentage, otherwise the value is in thousandths
                        if (value.charAt(value.length() - 1) == '%') {
                            // For "85%" the last character is dropped and "85" is parsed as a
                            // double, giving 85.0.
                            SectionList.this.fontSize = (float) XmlBooleanParser.toDouble(StringHelper.substring(value, 0, value.length() - 1));
                            return true;
                        }
                        // Without a percent sign the value is an integer in thousandths, so
                        // "85000" gives 85000 / 1000.0f = 85.0, the same scale as the percentage
                        // form.
                        SectionList.this.fontSize = XmlBooleanParser.toInt32(value) / 1000.0f;
                        return true;
                    case 1:
                        SectionList.this.autoAdjust = XmlBooleanParser.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Runs only after the attribute pass, so the remaining element content is skipped and not
        // read into this object.
        skipElement(reader);
    }

    public SectionList() {
        initFields();
    }

    private void initFields() {
        // NaN is the size until "sz" is read or set, and autoAdjust starts true; write still emits
        // "sz" when the size is NaN.
        this.fontSize = Float.NaN;
        this.autoAdjust = true;
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        if (writer.writePercentages) {
            // Percentage form: the float is formatted and "%" is appended, so 85.0 becomes that
            // number followed by "%".
            writer.writeAttributeString("sz", StringHelper.concat(XmlBooleanParser.formatFloat(this.fontSize), "%"));
        } else {
            // Thousandths form: 85.5 * 1000 rounds to 85500, which is then converted to int and
            // formatted.
            writer.writeAttributeString("sz", XmlBooleanParser.formatInt32(TypeConverter.toInt32(MathHelper.round(this.fontSize * 1000.0f), 14)));
        }
        // True is the default and is omitted, so when this attribute is written its value is
        // always "0".
        if (!this.autoAdjust) {
            writer.writeAttributeString("autoAdjust", this.autoAdjust ? "1" : "0");
        }
        writer.writeEndElement();
    }

    public final float getFontSize() {
        return this.fontSize;
    }

    public final void setFontSize(float value) {
        this.fontSize = value;
    }

    public final boolean getAutoAdjust() {
        return this.autoAdjust;
    }

    public final void setAutoAdjust(boolean value) {
        this.autoAdjust = value;
    }
}
