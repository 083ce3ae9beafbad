/*
 * Holds a uri, name and value triple. The reading constructor matches attribute names against the
 * table entries w_Uri, w_Name and w_Val and then passes the reader to skipElement. write emits
 * w:uri only when it is set, and always emits w:name and w:val.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class WmlNamedValue extends ChartElementBase {
    
    private String uri;
    private String name;
    private String val;
    /**
     * Lookup keys for the attribute switch: indices 0, 1 and 2 fill uri, name and val, and any
     * other name returns false with nothing stored.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("w_Uri", "w_Name", "w_Val");
    
    public WmlNamedValue(final XmlNodeReader reader) {
        this.readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean matches(final String name, final String value) {
                switch (WmlNamedValue.attributeNames.indexOf(name)) {
                    case 0: {
                        WmlNamedValue.this.uri = value;
                        return true;
                    }
                    case 1: {
                        WmlNamedValue.this.name = value;
                        return true;
                    }
                    case 2: {
                        WmlNamedValue.this.val = value;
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
     * Leaves all three fields null, and none has a setter, so write then passes null for w:name
     * and w:val.
     */
    public WmlNamedValue() {}
    
    @Override
    public void write(final String prefix, final MarkupWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // uri is optional and skipped when null, while name and val below are written without a
        // check.
        if (this.uri != null) {
            writer.writeAttribute("w:uri", this.uri);
        }
        writer.writeAttribute("w:name", this.name);
        writer.writeAttribute("w:val", this.val);
        writer.writeEndElement();
    }
}
