/*
 * Models an element holding an optional count attribute and a list of dataRef children. The
 * reading constructor first resets defaults, then takes count from the attributes and appends each
 * dataRef child in input order; write emits count only when it differs from the unset marker,
 * followed by each child under the "ssml" prefix.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class DataReferenceList extends ChartElementBase {
    public DataReferenceList(XmlNodeReader reader) {
        // Must run before parsing: it creates the list that the child handler appends to, and
        // leaves count at the marker when the input has no count attribute.
        initDefaults();
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (elementNames.indexOf(name)) {
                    case 0: // count
                        count = parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 1: // dataRef
                        DataReferenceElement dataRef = new DataReferenceElement(reader);
                        dataRefs.addItem(dataRef);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DataReferenceList() {
        initDefaults();
    }

    private void initDefaults() {
        // 4294967295 marks an unset count
        count = 4294967295L;

        dataRefs = new ItemList<>();
    }

    @Override
    public void write(String namespace, MarkupWriter writer, String name) {
        writer.writeStartElement(namespace, name, null);

        // Masks to 32 bits before comparing; a count of 3 is written as count="3", while a count
        // equal to 4294967295, whether read from input or left as the default, is dropped.
        if ((count & 0xffffffffL) != 4294967295L)
            writer.writeAttributeString("count", XmlBooleanParser.toString(count));

        Iterator iterator = dataRefs.iterator();
        try {
            while (iterator.hasNext()) {
                ((DataReferenceElement) iterator.next()).write("ssml", writer, "dataRef");
            }
        } finally {
            // Disposes the iterator when it supports it, even if a child's write throws.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    private long count;

    private ItemList<DataReferenceElement> dataRefs;

    private static final AttributeNameTable elementNames = new AttributeNameTable(
            "count", // 0
            "dataRef" // 1
    );
}
