/*
 * Holds an ordered list of area shapes (rectangle, circle, polygon) read from markup and writes
 * them back as child elements. The reading constructor lets the base class walk the child
 * elements. For each local name found in NAMES it builds the matching area object and stores it in
 * a VmlChild tagged with that name. write later looks the tag up in the same table to choose the
 * cast, so the table's index order ties reading and writing together. The no-argument constructor
 * starts with an empty list.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.shaded.office.document.internal.helpers.AttributeNameTable;
import com.belvovio.metadata.internal.shaded.office.document.internal.helpers.TypeConverter;
import com.belvovio.metadata.internal.shaded.office.document.internal.writers.MarkupWriter;
import com.belvovio.metadata.internal.shaded.office.document.ms.System.Disposable;
import com.belvovio.metadata.internal.shaded.office.document.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.shaded.office.document.Collections.Generic.ItemList;
import java.util.Iterator;

/// <summary>
/// Container of area elements (area-rectangle, area-circle, area-polygon).
/// </summary>
public class DateUnits extends ChartElementBase {

    /**
     * Area objects in the order they were met while reading; each tag is one of the three NAMES
     * entries, so write can recover the concrete type.
     */
    private ItemList<VmlChild> children;

    private static final AttributeNameTable NAMES = new AttributeNameTable("area-rectangle", "area-circle", "area-polygon");

    public DateUnits(XmlNodeReader reader) {
        // The list must exist before readChildren runs, because the handler appends to it.
        initChildren();
        readChildren(reader, new ChartElementBase.ElementHandler() {
            /// <returns>If element has been handled return true, otherwise - false.</returns>
            @Override
            public boolean handle(XmlNodeReader node) {
                // Index 0, 1 or 2 picks the shape; for example "area-circle" gives 1 and builds an
                // AreaCircle. Any other name returns false, so the element is not consumed here.
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        AreaRectangle areaRectangle = new AreaRectangle(reader);
                        DateUnits.this.children.addItem(new VmlChild("area-rectangle", areaRectangle));
                        break;
                    }
                    case 1: {
                        AreaCircle areaCircle = new AreaCircle(reader);
                        DateUnits.this.children.addItem(new VmlChild("area-circle", areaCircle));
                        break;
                    }
                    case 2: {
                        AreaPolygon areaPolygon = new AreaPolygon(reader);
                        DateUnits.this.children.addItem(new VmlChild("area-polygon", areaPolygon));
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DateUnits() {
        initChildren();
    }

    private void initChildren() {
        children = new ItemList<VmlChild>();
    }

    @Override
    public void write(String prefix, MarkupWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        Iterator<VmlChild> iterator = children.getEnumerator();
        try {
            while (iterator.hasNext()) {
                VmlChild area = iterator.next();
                // Areas are written with the "draw" prefix whatever prefix this element was given.
                // A tag outside the table matches no case, and that item is skipped.
                switch (NAMES.indexOf(area.getName())) {
                    case 0:
                        ((AreaRectangle) area.getValue()).write("draw", writer, area.getName());
                        break;
                    case 1:
                        ((AreaCircle) area.getValue()).write("draw", writer, area.getName());
                        break;
                    case 2:
                        ((AreaPolygon) area.getValue()).write("draw", writer, area.getName());
                        break;
                }
            }
        } finally {
            // The iterator is disposed in finally, so it is released even when a child write
            // throws.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        writer.writeEndElement();
    }
}
