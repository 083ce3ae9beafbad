/*
 * Models an element with two unsigned counters, count and manualBreakCount, and an ordered list of
 * brk children. Reading stores the counters from attributes and appends each brk child as an
 * SsmlBreak. write emits each counter only when it is non-zero, then every break in order under
 * the "ssml" prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.ported.office.core.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.ported.office.core.internal.utils.AttributeNameTable;
import com.belvovio.metadata.internal.ported.office.core.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.ported.office.core.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.ported.office.core.ms.System.Xml.XmlNodeReader;
import java.util.Iterator;

public class SsmlBreaks extends ChartElementBase {
    /**
     * The unsigned counts are stored as long, and write looks only at their low 32 bits.
     */
    private long count;
    private long manualBreakCount;
    private ItemList<SsmlBreak> breaks;

    public SsmlBreaks(XmlNodeReader reader) {
        initFields();

        // The name brk maps to index 2 here but has no case, so as an attribute it returns false
        // like any unknown name.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        count = parseUnsignedInt(value);
                        return true;
                    }
                    case 1: {
                        manualBreakCount = parseUnsignedInt(value);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Only brk children, at index 2, are kept, and they are appended in document
                // order.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2: {
                        SsmlBreak element = new SsmlBreak(reader);
                        breaks.addItem(element);

                        return true;
                    }
                }
                return false;
            }
        });
    }

    public SsmlBreaks() {
        initFields();
    }

    /**
     * Counters start at 0, the value that write treats as absent.
     */
    private void initFields() {
        this.count = 0;
        this.manualBreakCount = 0;
        this.breaks = new ItemList<>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // The mask keeps the low 32 bits: a count of 3 gives count="3", while 0 writes nothing.
        if ((count & 0xffffffffL) != 0) {
            writer.writeAttributeString("count", XmlBooleanParser.toUnsignedString(count));
        }
        if ((manualBreakCount & 0xffffffffL) != 0) {
            writer.writeAttributeString("manualBreakCount", XmlBooleanParser.toUnsignedString(manualBreakCount));
        }
        // With no breaks, the element holds only the counter attributes, if any.
        Iterator<SsmlBreak> iterator = breaks.getEnumerator();
        try {
            while (iterator.hasNext()) {
                SsmlBreak breakElement = iterator.next();
                breakElement.write("ssml", writer, "brk");
            }
        } finally {
            // Disposal in finally runs only for Disposable iterators, and it still runs if a
            // break's write throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "count",
            "manualBreakCount",
            "brk"
    );
}
