/*
 * Reads and writes one element whose only data is an optional gapWidth attribute, kept as the raw
 * string.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class GapWidthElement extends ChartElementBase {
    
    private String gapWidth;
    
    private static final AttributeNameTable keyTable = new AttributeNameTable("gapWidth");
    
    /**
     * Only the gapWidth attribute is taken. skipElement then moves past the element, since no
     * children are read.
     */
    public GapWidthElement(final XmlNodeReader reader) {
        super();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (GapWidthElement.keyTable.getIndex(name)) {
                    case 0: {
                        GapWidthElement.this.gapWidth = value;
                        return true;
                    }
                }
                return false;
            }
        });
        skipElement(reader);
    }
    
    public GapWidthElement() {
    }
    
    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        // The attribute is left out while gapWidth is null. That is the case after the no-argument
        // constructor until setGapWidth is called.
        writer.writeStartElement(ns, name, null);
        if (gapWidth != null) {
            writer.writeAttribute("gapWidth", gapWidth);
        }
        writer.writeEndElement();
    }
    
    /**
     * The value is stored as given, with no parsing, so passing null removes the attribute from
     * later output.
     */
    public final void setGapWidth(final String value) {
        gapWidth = value;
    }
}
