/*
 * Carries a single text:name attribute. The reading constructor stores it and hands the reader to
 * skipElement, leaving any content unstored, and write emits an element with just that attribute.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class OdfTextName extends ChartElementBase {
    
    private String textName;
    private static final AttributeNameTable attributeNames = new AttributeNameTable("text:name");
    
    public OdfTextName(final XmlNodeReader reader) {
        this.readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean matches(final String name, final String value) {
                switch (OdfTextName.attributeNames.indexOf(name)) {
                    case 0: {
                        OdfTextName.this.textName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        skipElement(reader);
    }
    /**
     * Leaves textName null, and the class has no setter, so write then passes null to
     * writeAttribute.
     */
    public OdfTextName() {}
    
    @Override
    public void write(final String prefix, final MarkupWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Written unconditionally, with no null check.
        writer.writeAttribute("text:name", this.textName);
        writer.writeEndElement();
    }
}
