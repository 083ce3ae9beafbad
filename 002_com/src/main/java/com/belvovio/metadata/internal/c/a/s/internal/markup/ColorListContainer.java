/*
 * Reads a list of color elements from XML and writes it back as markup. The reading constructor
 * hands readChildren a handler that turns each "color" child into a ColorElement in the children
 * list. write emits a start element under the caller's prefix and name, then each stored
 * ColorElement in list order, then the end element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/// <summary>
/// Contains the list of colors
/// </summary>
public class ColorListContainer extends ChartElementBase {

    private ItemList<ColorElement> children;

    /// <summary>
    /// Represents the names of the supported child elements
    /// </summary>

    private static final AttributeNameTable COLOR_TAGS = new AttributeNameTable(
            /// 0
            "color");

    /// <summary>
    /// Loads the color list element
    /// </summary>
    public ColorListContainer(XmlNodeReader reader) {
        initChildren();
        // The handler looks up the reader's current element name in COLOR_TAGS. Index 0 ("color")
        // builds a ColorElement from the reader, appends it and returns true. Any other name falls
        // through to return false, so this handler does not take it.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader current) {
                switch (COLOR_TAGS.indexOf(reader.getName())) {
                    /// color
                    case 0: {
                        ColorElement r = new ColorElement(reader);
                        children.addItem(r);
                        return true;
                    }
                }

                return false;
            }
        });
    }

    public ColorListContainer() {
        initChildren();
    }

    private void initChildren() {
        children = new ItemList<ColorElement>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        Iterator<ColorElement> iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                ColorElement item = iterator.next();

                // Every child is written with the fixed prefix "ssml" and the local name "color",
                // whatever prefix the container itself was given.
                item.write("ssml", writer, "color");
            }
        } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.writeEndElement();
    }
}
