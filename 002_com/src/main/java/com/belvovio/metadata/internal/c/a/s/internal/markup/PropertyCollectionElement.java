/*
 * Collects an ordered mix of "property" and "list-property" child elements and writes them back.
 * Reading wraps each child in a VmlChild named after its element and appends it to one list. write
 * walks that list, uses each wrapper's name to pick the cast, and writes each entry with the
 * "form" prefix. Children with other names are not claimed, and the element has no attributes of
 * its own.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.internal.common.StringSwitchMap;
import com.belvovio.metadata.internal.c.a.s.internal.common.Operators;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;

public class PropertyCollectionElement extends ChartElementBase {
    /**
     * One list holds both kinds side by side, so the order they were read in is the order they are
     * written in.
     */
    private ItemList<VmlChild> properties;

    private final static StringSwitchMap propertyKeys = new StringSwitchMap("property", "list-property");

    public PropertyCollectionElement(XmlNodeReader reader) {
        initialize();
        readChildren(reader, new ChartElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                // Known names break out of the switch and reach the shared "return true"; the
                // default branch returns false so the reader handles the child.
                switch (propertyKeys.indexOf(reader.getLocalName())) {
                    case 0: {
                        PropertyElement propertyElement = new PropertyElement(reader);
                        properties.addItem(new VmlChild("property", propertyElement));
                        break;
                    }

                    case 1: {
                        ListPropertyElement listProperty = new ListPropertyElement(reader);
                        properties.addItem(new VmlChild("list-property", listProperty));
                        break;
                    }

                    default: return false;
                }
                return true;
            }
        });
    }

    public PropertyCollectionElement() {
        initialize();
    }

    private void initialize() {
        properties = new ItemList<VmlChild>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        Iterator iterator = properties.createIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild property = (VmlChild) iterator.next();
                // The name chooses the cast. Entries only ever get one of the two names, so one
                // branch always runs, and the "form" prefix is used in place of the prefix
                // argument.
                switch (propertyKeys.indexOf(property.getName())) {
                    case 0: ((PropertyElement) property.getValue()).write("form", writer, property.getName());
                        break;
                    case 1: ((ListPropertyElement) property.getValue()).write("form", writer, property.getName());
                        break;
                }
            }
        } finally {
            // Disposes the iterator when it is Disposable, even if writing a property throws.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
