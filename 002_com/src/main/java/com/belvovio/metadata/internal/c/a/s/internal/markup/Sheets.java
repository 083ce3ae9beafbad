package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/**
 * Spreadsheet Data
 */
public class Sheets extends ChartElementBase {
    // Fields
    private ItemList<Sheet> sheetList;

    // Constants
    private static final AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable(
            "sheet"
    );

    /**
     * Initializes a new instance of the {@link Sheets} class from an XML node reader.
     *
     * @param reader The XML reader.
     */
    public Sheets(XmlNodeReader reader) {
        // The list is created in both constructors, so sheetList is never null and write needs no
        // null check.
        initFields();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Each sheet element is appended in document order; there is no limit on the count
                // and repeats are kept.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 0:
                        Sheet sheet = new Sheet(reader);
                        sheetList.addItem(sheet);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Initializes a new instance of the {@link Sheets} class.
     */
    public Sheets() {
        initFields();
    }

    private void initFields() {
        sheetList = new ItemList<Sheet>();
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
            // Sheets are written in insertion order under the fixed ssml prefix, whatever prefix
            // this element itself uses.
            Iterator<Sheet> iterator = sheetList.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    Sheet item = iterator.next();
                    item.write("ssml", writer, "sheet");
                }
            } finally {
                // This runs even if a sheet write throws, and the iterator is disposed only when
                // it implements Disposable.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        writer.writeEnd();
    }

    /**
     * Adds a {@link Sheets#sheetList} child element.
     *
     * @return The added element.
     */
    public final Sheet addSheet() {
        // Unlike the single-child add methods, this never throws; every call appends another
        // sheet.
        Sheet sheet = new Sheet();
        sheetList.addItem(sheet);
        return sheet;
    }

    /**
     * Gets the {@link Sheet} child elements.
     */
    public final Sheet[] getSheets() {
        return sheetList.toArray(new Sheet[0]);
    }
}
