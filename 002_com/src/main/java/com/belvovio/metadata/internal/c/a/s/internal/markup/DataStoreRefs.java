/*
 * Holds an ordered list of "ds" child elements, each parsed or created as a ShapeOffsetElement.
 * Both constructors call initialize first, so the list exists before readChildren appends to it or
 * addChild is used. write replays the list in insertion order as "a:ds" elements between the start
 * and end tags named by the caller.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.core.office.model.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.office.model.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.model.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

public class DataStoreRefs extends ChartElementBase {
    private ItemList<ShapeOffsetElement> children;
    private static final AttributeNameTable DS_ATTR_KEYS = new AttributeNameTable("ds");

    public DataStoreRefs(final XmlNodeReader reader) {
        initialize();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (DataStoreRefs.DS_ATTR_KEYS.indexOf(reader.getLocalName())) {
                    case 0: {
                        final ShapeOffsetElement element = new ShapeOffsetElement(reader);
                        // Each matching child is appended, so repeated ds elements are all kept in
                        // document order.
                        children.addItem(element);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public DataStoreRefs() {
        initialize();
    }

    private void initialize() {
        children = new ItemList<ShapeOffsetElement>();
    }

    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        writer.writeStartElement(ns, name, null);
        // The iterator is released in the finally block even if writing a child throws, but only
        // when it implements Disposable.
        Iterator<ShapeOffsetElement> iterator = (Iterator<ShapeOffsetElement>) children.iterator();
        try {
            while (iterator.hasNext()) {
                final ShapeOffsetElement element = iterator.next();
                element.write("a", writer, "ds");
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Unlike the single-child holders there is no duplicate check: every call appends a new empty
     * element and returns it for the caller to fill.
     */
    public final ShapeOffsetElement addChild() {
        final ShapeOffsetElement element = new ShapeOffsetElement();
        children.addItem(element);
        return element;
    }

    public final ShapeOffsetElement[] getChildren() {
        return children.toArray(new ShapeOffsetElement[0]);
    }
}
