/*
 * Holds four filter settings, two booleans and two doubles, read from attributes and written back
 * with absent cases left out. The reading constructor takes the attributes and then skips the
 * element's content, so child elements are not kept.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.bundled.document.engine.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.bundled.document.engine.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.bundled.document.engine.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.bundled.document.engine.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.document.engine.internal.writer.MarkupWriter;

/// <summary>
/// Filter settings read from the top, percent, val and filterVal attributes.
/// </summary>
public class FillAdjustment extends ChartElementBase {
    private boolean isTop;
    private boolean isPercent;
    private double value;
    private double filterVal;

    private static final AttributeNameTable attributeNames = new AttributeNameTable("top", "percent", "val", "filterVal");

    public FillAdjustment(XmlNodeReader reader) {
        initDefaults();

        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        isTop = XmlBooleanParser.parse(value);
                        return true;
                    case 1:
                        isPercent = XmlBooleanParser.parse(value);
                        return true;
                    case 2:
                        // The field is reached through FillAdjustment.this because the parameter
                        // value hides it inside the matcher.
                        FillAdjustment.this.value = parseDouble(value);
                        return true;
                    case 3:
                        filterVal = parseDouble(value);
                        return true;
                }
                return false;
            }
        });

        skipElement(reader);
    }

    public FillAdjustment() {
        initDefaults();
    }

    /**
     * Defaults: top true, percent false, and NaN for both numbers, NaN marking a number that was
     * not read.
     */
    private void initDefaults() {
        isTop = true;
        isPercent = false;
        value = Double.NaN;
        filterVal = Double.NaN;
    }

    @Override
    public void write(String elementName, MarkupWriter writer, String ns) {
        writer.startElement(elementName, ns, null);
        // top is written only when false, so its output is always 0; percent only when true, so
        // always 1.
        if (!isTop) {
            writer.attribute("top", isTop ? "1" : "0");
        }

        if (isPercent) {
            writer.attribute("percent", isPercent ? "1" : "0");
        }

        // val is written on every call; filterVal only when it is not NaN.
        writer.attribute("val", XmlBooleanParser.format(value));

        if (!DoubleChecks.isNaN(filterVal)) {
            writer.attribute("filterVal", XmlBooleanParser.format(filterVal));
        }

        writer.endElement();
    }
}
