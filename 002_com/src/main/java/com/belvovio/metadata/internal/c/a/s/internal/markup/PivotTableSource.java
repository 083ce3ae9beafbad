/*
 * Reads and writes an element with a name, two flags, a count and a list of tableStyleElement
 * children. The reader constructor sets defaults, then reads the attributes, then the child
 * elements, using one name table for both passes. write emits the name every time, each flag only
 * when false, and the count only when it is not the unset marker, followed by every child in the
 * order read.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.util.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.writer.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class PivotTableSource extends ChartElementBase {
    private String name;
    private boolean pivot;
    private boolean table;
    private long count;
    private ItemList<MarkerHandler> tableStyleElements;
    /**
     * Indices 0 to 3 are attributes and 4 is the child element. The attribute switch has no case 4
     * and the child switch has only case 4, so a child named like an attribute, or the reverse, is
     * not taken.
     */
    private static final AttributeNameTable ATTRIBUTE_NAMES =
            new AttributeNameTable("name", "pivot", "table", "count", "tableStyleElement");

    public PivotTableSource(XmlNodeReader reader) {
        resetDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String localName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                    case 0: {
                        name = value;
                        return true;
                    }
                    case 1: {
                        pivot = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 2: {
                        table = XmlBooleanParser.parseBoolean(value);
                        return true;
                    }
                    case 3: {
                        // The result is held in a long and compared against 4294967295 in write. A
                        // parsed 4294967295 is therefore treated the same as an absent count and
                        // is not written.
                        count = parseUnsignedInt(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 4: {
                        MarkerHandler tableStyleElement = new MarkerHandler(reader);
                        tableStyleElements.addItem(tableStyleElement);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public PivotTableSource() {
        resetDefaults();
    }

    private void resetDefaults() {
        // Both flags default to true, which is why write emits them only when false.
        pivot = true;
        table = true;
        // the maximum unsigned 32-bit value stands for an unset count
        count = 4294967295L;
        tableStyleElements = new ItemList<MarkerHandler>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        writer.writeAttribute("name", name);
        if (!pivot) {
            // Reached only when the flag is false, so the value written here is "0".
            writer.writeAttribute("pivot", pivot ? "1" : "0");
        }
        if (!table) {
            writer.writeAttribute("table", table ? "1" : "0");
        }
        // The mask keeps the low 32 bits, so only the unset marker suppresses the attribute. For
        // example, a count of 5 is written as "5".
        if ((count & 0xFFFFFFFFL) != 4294967295L) {
            writer.writeAttribute("count", XmlBooleanParser.formatLong(count));
        }
        // Each child is written with the fixed ssml prefix. The iterator is disposed in finally
        // when it is Disposable, even if a child's write throws.
        Iterator<MarkerHandler> iterator = tableStyleElements.getEnumerator();
        try {
            while (iterator.hasNext()) {
                iterator.next().write("ssml", writer, "tableStyleElement");
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
