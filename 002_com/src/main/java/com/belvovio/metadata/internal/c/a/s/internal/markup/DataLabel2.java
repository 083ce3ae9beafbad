/*
 * Reads and writes a compact data-label element with six one-letter attributes: a reference
 * string, an integer index and four flags. The reader constructor sets defaults, fills fields from
 * the attributes and then skips the element. write emits the reference every time and each other
 * attribute only when it differs from its default of 0 or false.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class DataLabel2 extends ChartElementBase {
    private String ref;
    private int index;
    private boolean showValue;
    private boolean showLegendKey;
    private boolean showCategoryName;
    private boolean showSeriesName;
    /**
     * A name's position in this table is the switch case number, from r at 0 through a at 5.
     * Reordering the names would send values to the wrong fields.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES =
            new AttributeNameTable("r", "i", "s", "l", "t", "a");

    public DataLabel2(XmlNodeReader reader) {
        resetDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String localName, String value) {
                // Names outside the table return false and are not stored.
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                    case 0: {
                        ref = value;
                        return true;
                    }
                    case 1: {
                        // Parsed as an int. If the attribute is missing, index stays at 0, and
                        // write then leaves it out.
                        index = XmlBooleanParser.parseInt(value);
                        return true;
                    }
                    case 2: {
                        showValue = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 3: {
                        showLegendKey = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 4: {
                        showCategoryName = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 5: {
                        showSeriesName = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public DataLabel2() {
        resetDefaults();
    }

    private void resetDefaults() {
        index = 0;
        showValue = false;
        showLegendKey = false;
        showCategoryName = false;
        showSeriesName = false;
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // r is the only attribute written without a guard, so it is passed to writeAttribute even
        // when null.
        writer.writeAttribute("r", ref);
        if (index != 0) {
            writer.writeAttribute("i", XmlBooleanParser.formatInt(index));
        }
        // Each flag is written as "1" only when true. False, the default, is left out, so a label
        // read with s="0" is written without s at all.
        if (showValue) {
            writer.writeAttribute("s", showValue ? "1" : "0");
        }
        if (showLegendKey) {
            writer.writeAttribute("l", showLegendKey ? "1" : "0");
        }
        if (showCategoryName) {
            writer.writeAttribute("t", showCategoryName ? "1" : "0");
        }
        if (showSeriesName) {
            writer.writeAttribute("a", showSeriesName ? "1" : "0");
        }
        writer.writeEndElement();
    }
}
