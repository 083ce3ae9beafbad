/*
 * Carries a table id and an integer position as the table:id and table:position attributes of an
 * element with no children.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;

public class TablePosition extends ChartElementBase {
    
    private String tableId;
    
    /**
     * Parsed with XmlBooleanParser.parseInt. It stays 0 when the attribute is absent or the
     * no-argument constructor is used.
     */
    private int tablePosition;
    
    private static final AttributeNameTable keyTable = new AttributeNameTable("table:id", "table:position");
    
    public TablePosition(final XmlNodeReader reader) {
        super();
        // Attribute names are matched with their table: prefix included, exactly as listed in
        // keyTable.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (TablePosition.keyTable.getIndex(name)) {
                    case 0: {
                        TablePosition.this.tableId = value;
                        return true;
                    }
                    case 1: {
                        TablePosition.this.tablePosition = XmlBooleanParser.parseInt(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // skipElement passes over any content, since no child elements are kept.
        skipElement(reader);
    }
    
    public TablePosition() {
    }
    
    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        // Both attributes are written on every call. tableId is null unless the reader set it,
        // because the class offers no setter for it.
        writer.writeStartElement(ns, name, null);
        writer.writeAttribute("table:id", tableId);
        writer.writeAttribute("table:position", XmlBooleanParser.formatInt(tablePosition));
        writer.writeEndElement();
    }
}
