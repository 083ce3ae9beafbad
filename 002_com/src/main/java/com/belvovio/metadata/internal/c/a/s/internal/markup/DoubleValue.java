/*
 * Holds one double taken from the val attribute of an element and writes it back as a val
 * attribute. The reading constructor runs val through parseDouble and then skips the rest of the
 * element. A value that was never read stays NaN.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class DoubleValue extends ChartElementBase {
    private double value;
    private static final AttributeNameTable ATTRIBUTE_NAMES 
            = new AttributeNameTable("val");

    public DoubleValue(XmlNodeReader reader) {
        initFields();
        // The matcher claims only val and returns false for every other attribute name.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String attrName, String attrValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0: {
                        value = parseDouble(attrValue);
                        return true;
                    }
                }
                return false;
            }
        });

        skipElement(reader);
    }

    public DoubleValue() {
        initFields();
    }

    private void initFields() {
        value = Double.NaN;
    }
    
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.startElement(prefix, name, null);
        // The attribute is written whatever the value is, including the NaN default.
        writer.writeAttribute("val", XmlBooleanParser.formatDouble(value));
        writer.endElement();
    }
}
