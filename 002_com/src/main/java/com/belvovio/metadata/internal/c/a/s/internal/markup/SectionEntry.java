/*
 * Models an element whose "pt" children are kept as ParagraphItem objects in one list. The reading
 * constructor appends each "pt" child in document order. The no-argument constructor seeds exactly
 * three empty items. write and the three getters use only list positions 0, 1 and 2, so they
 * expect at least three items; any parsed items beyond the third are kept but never written. Each
 * constructor calls initFields first, so the list exists before anything is added.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class SectionEntry extends ChartElementBase {
    /**
     * Ordered list of "pt" children; its first three entries are what write emits and the getters
     * return.
     */
    private ItemList<ParagraphItem> paragraphItems;
    private static final AttributeNameTable attributeNames = new AttributeNameTable(new String[]{"pt"});

    public SectionEntry(XmlNodeReader reader) {
        initFields();
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handleElement(XmlNodeReader elementReader) {
                // Reads the local name from the constructor's reader, not from elementReader; only
                // "pt" (index 0 in the table) is consumed, and every other name returns false.
                switch (SectionEntry.attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        ParagraphItem paragraphItem = new ParagraphItem(reader);
                        SectionEntry.this.paragraphItems.addItem(paragraphItem);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates a fresh entry with exactly three default items, so positions 0 to 2 exist for write
     * and the getters.
     */
    public SectionEntry() {
        initFields();
        this.paragraphItems.addItem(new ParagraphItem());
        this.paragraphItems.addItem(new ParagraphItem());
        this.paragraphItems.addItem(new ParagraphItem());
    }

    private void initFields() {
        this.paragraphItems = new ItemList<>();
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        // Each child is written under the "a" prefix as "pt", in list order 0, 1, 2, between the
        // start and end tags.
        writer.writeStartElement(ns, name, null);
        getFirstItem().write("a", writer, "pt");
        getSecondItem().write("a", writer, "pt");
        getThirdItem().write("a", writer, "pt");
        writer.writeEndElement();
    }

    public final ParagraphItem getFirstItem() {
        return this.paragraphItems.get_Item(0);
    }

    public final ParagraphItem getSecondItem() {
        return this.paragraphItems.get_Item(1);
    }

    public final ParagraphItem getThirdItem() {
        return this.paragraphItems.get_Item(2);
    }
}
