/*
 * Reads and writes an element whose only kept attribute is text:style-name. Other attributes and
 * all content are skipped on read, and write emits that attribute only when it is non-null, under
 * the prefix and local name the caller gives.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class ShapeFormat2 extends ChartElementBase {
    private String styleName;
    private static final AttributeNameTable styleNameKeys = new AttributeNameTable("text:style-name");

    public ShapeFormat2(XmlNodeReader reader) {
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {

            @Override
            public boolean matches(String name, String value) {
                switch (ShapeFormat2.styleNameKeys.indexOf(name)) {
                    case 0: {
                        ShapeFormat2.this.styleName = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Runs after the attribute is captured and moves the reader past the rest of the element.
        skipElement(reader);
    }

    public ShapeFormat2() {
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.styleName != null) {
            writer.writeAttribute("text:style-name", this.styleName);
        }
        writer.writeEndElement();
    }
}
