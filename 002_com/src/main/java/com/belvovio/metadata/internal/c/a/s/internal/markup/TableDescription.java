/*
 * Models a table description carrying a title attribute, a display flag and a sequence of
 * paragraph children. The reader constructor reads the attributes, then appends each child whose
 * local name is p to paragraphs in document order. Other children are left to readChildren. write
 * emits the attributes, then every paragraph as text:p.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.common.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.serialization.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class TableDescription extends ChartElementBase {
    private String title;
    private boolean display;
    private ItemList<OdfTextContent> paragraphs;
    /**
     * Index 2 is a child element name, not an attribute; the attribute matcher handles only 0 and
     * 1.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("table:title",
            "table:display", "p");

    public TableDescription(XmlNodeReader reader) {
        initDefaults();
        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (TableDescription.attributeNames.getIndex(name)) {
                    case 0:
                        title = value;
                        return true;
                    case 1:
                        display = XmlBooleanParser.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Children match by local name, so p is accepted under any prefix.
                switch (TableDescription.attributeNames.getIndex(reader.getLocalName())) {
                    case 2:
                        OdfTextContent textContent = new OdfTextContent(reader);
                        paragraphs.addItem(textContent);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TableDescription() {
        initDefaults();
    }

    private void initDefaults() {
        // display defaults to false, which write treats as absent.
        display = false;
        paragraphs = new ItemList<>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (title != null) {
            writer.writeAttribute("table:title", title);
        }

        // Only true reaches this line, so the attribute is always written as "true". A false flag,
        // whether read or defaulted, produces no attribute.
        if (display) {
            writer.writeAttribute("table:display", display ? "true" : "false");
        }

        // Paragraphs are written in insertion order. The iterator is disposed in finally when it
        // is Disposable, even if a paragraph write throws.
        Iterator iterator = paragraphs.getEnumerator();

        try {
            while (iterator.hasNext()) {
                ((OdfTextContent) iterator.next()).write("text", writer, "p");
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.writeEndElement();
    }
}
