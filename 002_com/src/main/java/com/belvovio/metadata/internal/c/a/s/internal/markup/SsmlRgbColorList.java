/*
 * Keeps an ordered list of rgbColor entries. The reading constructor appends one ColorAttribute
 * per rgbColor child, and write emits them in the same order as ssml rgbColor elements inside an
 * element named by the caller. initFields creates the list in both constructors and must run
 * before readChildren, whose handler adds to it. An empty list produces an element with no
 * children.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class SsmlRgbColorList extends ChartElementBase {
    private ItemList<ColorAttribute> rgbColors;

    private static final AttributeNameTable rgbColorAttrNames =
            new AttributeNameTable("rgbColor");

    public SsmlRgbColorList(XmlNodeReader reader) {
        initFields();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader child) {
                // Only rgbColor is recognized, at index 0 of the table; any other child returns
                // false.
                switch (rgbColorAttrNames.indexOf(reader.getLocalName())) {
                    case 0:
                        ColorAttribute colorAttribute = new ColorAttribute(reader);
                        rgbColors.addItem(colorAttribute);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public SsmlRgbColorList() {
        initFields();
    }

    private void initFields() {
        rgbColors = new ItemList<ColorAttribute>();
    }

    @Override
    public void write(String ns, MarkupWriter writer, String name) {
        // The wrapper uses the caller's prefix with no namespace URI, while each entry is forced
        // to the ssml prefix.
        writer.writeStartElement(ns, name, null);
        Iterator colorIterator = rgbColors.getEnumerator();
        try {
            while (colorIterator.hasNext()) {
                ColorAttribute colorAttribute = (ColorAttribute) colorIterator.next();
                colorAttribute.write("ssml", writer, "rgbColor");
            }
        }
        finally {
            // Disposes the iterator in finally when it implements Disposable, so this runs even if
            // an entry fails to write.
            if (TypeConverter.is(colorIterator, Disposable.class))
            {
                ((Disposable) colorIterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
