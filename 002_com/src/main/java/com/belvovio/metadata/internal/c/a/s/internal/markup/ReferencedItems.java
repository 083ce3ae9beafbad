/*
 * Holds a list of reference children and an optional count attribute. The reader constructor
 * parses count as an unsigned 32-bit value and collects each reference child as a SelectionItem in
 * input order. write emits count only when it differs from the unset marker, then writes every
 * item with the ssml prefix and disposes the iterator when it supports that.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeCheck;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class ReferencedItems extends ChartElementBase {
    private long count;
    private ItemList<SelectionItem> items;

    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "count",
            "reference");

    public ReferencedItems(XmlNodeReader reader) {
        // Defaults come first so that items exists before readChildren adds to it, and so that
        // count keeps the unset marker when the attribute is missing.
        initDefaults();

        skipUnmatched(reader, new ChartElementBase.NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        count = ChartElementBase.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        SelectionItem item = new SelectionItem(reader);
                        items.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ReferencedItems() {
        initDefaults();
    }

    private void initDefaults() {
        // The maximum unsigned 32-bit value marks the count as unset
        this.count = 4294967295L;
        this.items = new ItemList<SelectionItem>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Masking to the low 32 bits compares count as an unsigned 32-bit value. A count equal to
        // 4294967295 is therefore treated as unset and not written, while a count of 0 or 3 is
        // written as given.
        if ((this.count & 0xffffffffL) != 4294967295L)
            writer.writeAttribute("count", XmlBooleanParser.toString(this.count));

        Iterator iterator = this.items.getIterator();
        try {
            while (iterator.hasNext()) {
                SelectionItem item = (SelectionItem) iterator.next();
                item.write("ssml", writer, "reference");
            }
        } finally {
            if (TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

}
