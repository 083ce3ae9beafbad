/*
 * Keeps an ordered list of RowItem children. Reading accepts only child elements named row and
 * appends each as a RowItem. write emits them in list order with "ssml" as first argument, and
 * addRow and getRows let callers add and list rows.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.bundled.document.engine.ms.System.Disposable;
import com.belvovio.metadata.internal.bundled.document.engine.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.bundled.document.engine.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.bundled.document.engine.internal.common.AttributeNameTable;
import com.belvovio.metadata.internal.bundled.document.engine.internal.common.TypeConverter;
import com.belvovio.metadata.internal.bundled.document.engine.internal.writer.MarkupWriter;

public class RowCollection extends ChartElementBase {

    /**
     * Created in both constructors, so it is never null; it starts empty.
     */
    private ItemList<RowItem> rows;

    private static final AttributeNameTable rowName = new AttributeNameTable("row");

    public RowCollection(XmlNodeReader reader) {
        initRows();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Only the name row matches index 0; any other child returns false and is not
                // stored.
                switch (rowName.indexOf(reader.getName())) {
                    case 0:
                        RowItem row = new RowItem(reader);
                        rows.addItem(row);
                        return true;
                }
                return false;
            }
        });
    }

    public RowCollection() {
        initRows();
    }

    private void initRows() {
        rows = new ItemList<RowItem>();
    }

    @Override
    public void write(String elementName, MarkupWriter writer, String ns) {
        writer.startElement(elementName, ns, null);
        Iterator iterator = rows.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((RowItem) iterator.next()).write("ssml", writer, "row");
            }
        } finally {
            // Disposes the iterator if it is Disposable, inside finally so this runs even when a
            // row's write throws.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Appends a new empty RowItem and returns it so the caller can fill it in place.
     */
    public final RowItem addRow() {
        RowItem newRow = new RowItem();
        rows.addItem(newRow);
        return newRow;
    }

    public final RowItem[] getRows() {
        return rows.toArray(new RowItem[0]);
    }
}
