/*
 * Holds the optional spPr and extLst children of a chart element. The reading constructor fills
 * them from an XML reader, and callers can fill them through createSpPr and setExtLst. write emits
 * whichever are set, with spPr first.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;

public class ChartShapeHolder extends ChartElementBase {
    
    private ShapeProperties spPr;
    
    private ChartExtLstElement extLst;
    
    /**
     * getIndex returns each name's position here, so spPr is 0 and extLst is 1, matching the
     * switch cases below.
     */
    private static final AttributeNameTable keyTable = new AttributeNameTable("spPr", "extLst");
    
    public ChartShapeHolder(final XmlNodeReader reader) {
        super();
        // Each child is chosen by its local name. A repeated spPr or extLst replaces the earlier
        // one, because this path does no duplicate check. Any other name returns false.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                switch (ChartShapeHolder.keyTable.getIndex(reader.getLocalName())) {
                    case 0: {
                        ChartShapeHolder.this.spPr = new ShapeProperties(reader);
                        break;
                    }
                    case 1: {
                        ChartShapeHolder.this.extLst = new ChartExtLstElement(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public ChartShapeHolder() {
        super();
    }
    
    /**
     * Both children are always written with the cx prefix, whatever ns is passed in. A child whose
     * field is null is left out.
     */
    @Override
    public void write(final String ns, final MarkupWriter writer, final String name) {
        writer.writeStartElement(ns, name, null);
        if (spPr != null) {
            spPr.write("cx", writer, "spPr");
        }
        if (extLst != null) {
            extLst.write("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Throws when spPr already exists, whether the reader set it or an earlier call did, so the
     * holder never ends up with two.
     */
    public final ShapeProperties createSpPr() {
        if (spPr != null) {
            throw new DuplicateElementException("Only one <spPr> element can be added.");
        }
        spPr = new ShapeProperties();
        return spPr;
    }
    
    public final void setExtLst(final ChartExtLstElement value) {
        extLst = value;
    }
    
    public final ShapeProperties getSpPr() {
        return spPr;
    }
    
    public final ChartExtLstElement getExtLst() {
        return extLst;
    }
}
