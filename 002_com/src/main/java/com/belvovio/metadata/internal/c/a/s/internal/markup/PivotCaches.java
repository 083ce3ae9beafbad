package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/**
 * Pivot Caches
 */
public class PivotCaches extends ChartElementBase {
    private ItemList<PivotCache> pivotCacheList;

    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "pivotCache"
    );

    /**
     * Initializes a new instance of the {@link PivotCaches} class from an XML node reader.
     *
     * @param reader The XML reader.
     */
    public PivotCaches(XmlNodeReader reader) {
        // pivotCacheList is created here and in the parameterless constructor, so it is never
        // null.
        initFields();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Every pivotCache child is appended in document order; any other element is left
                // unhandled.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        PivotCache pivotCache = new PivotCache(reader);
                        pivotCacheList.addItem(pivotCache);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Initializes a new instance of the {@link PivotCaches} class.
     */
    public PivotCaches() {
        initFields();
    }

    private void initFields() {
        pivotCacheList = new ItemList<PivotCache>();
    }

    /**
     * Writes this element as XML.
     *
     * @param prefix The XML namespace prefix.
     * @param writer The XML markup writer.
     * @param name   The name of the root element.
     */
    @Override
    public void write(String prefix, MarkupWriter writer, String name) {
        writer.writeStart(prefix, name, null);

        {
            // Entries are written in list order with the ssml prefix, and an empty list yields an
            // element with no children.
            Iterator<PivotCache> iterator = pivotCacheList.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    PivotCache item = iterator.next();
                    item.write("ssml", writer, "pivotCache");
                }
            } finally {
                // This runs even if an entry write throws, and only for iterators that implement
                // Disposable.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        writer.writeEnd();
    }
}
