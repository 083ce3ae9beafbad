/*
 * Holds a list of dde-connection-decl entries, read from an XML element's children and written
 * back out in the same shape. The reading constructor gives each child named "dde-connection-decl"
 * to a new DdeConnectionDecl built on the same reader and appends it. For any other name the
 * handler returns false, leaving that child to readChildren. write opens the wrapper element,
 * writes each entry in list order under the "text" prefix, then closes the element.
 */
package com.belvovio.metadata.internal.core.documents.slides.internal.markup;

import com.belvovio.metadata.internal.core.documents.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.documents.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.documents.slides.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class DdeConnectionDecls extends ChartElementBase {
    private ItemList<DdeConnectionDecl> items;
    private final static AttributeNameTable ELEMENT_NAMES = new AttributeNameTable("dde-connection-decl");

    public DdeConnectionDecls(XmlNodeReader r) {
        initDefaults();
        readChildren(r, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Reads through the outer reader, which is positioned on the current child
                switch (ELEMENT_NAMES.indexOf(r.getName())) {
                    default:
                        return false;
                    case 0:
                        // Entries are appended in the order the reader meets them, and write later
                        // emits them in that same order.
                        DdeConnectionDecl child = new DdeConnectionDecl(r);
                        items.addItem(child);
                        return true;
                }
            }
        });
    }

    public DdeConnectionDecls() {
        initDefaults();
    }

    /**
     * Both constructors call this, so items exists before any read or write, and write on an empty
     * object emits just the bare element.
     */
    private void initDefaults() {
        items = new ItemList<DdeConnectionDecl>();
    }

    @Override
    public void write(String prefix, MarkupWriter w, String localName) {
        w.startElement(prefix, localName, null);
        // The iterator is cast to Disposable and disposed in the finally block, so this runs even
        // if writing a child throws.
        Iterator iterator = items.getIterator();
        try {
            while (iterator.hasNext()) {
                ((DdeConnectionDecl) iterator.next()).write("text", w, "dde-connection-decl");
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        w.endElement();
    }
}
