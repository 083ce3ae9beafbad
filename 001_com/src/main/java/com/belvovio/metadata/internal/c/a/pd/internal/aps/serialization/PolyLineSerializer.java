/*
 * Serializes PolyLineSegment nodes as a PolyLine element with a LineColor attribute and one Point
 * child per vertex, and rebuilds the segment when reading. LineColor is required on read; without
 * it no points are examined and null is returned. Each Point child gets its own XmlNodeReader,
 * which is disposed after that child.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.aps.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.xmldom.XmlNode;
import com.belvovio.metadata.internal.c.a.pd.internal.xmldom.XmlNodeReader;

public class PolyLineSerializer extends ApsElementSerializer {
    @Override
    protected String getElementName() {
        return "PolyLine";
    }

    @Override
    public boolean isMatch(ApsNode node) {
        return node instanceof PolyLineSegment;
    }

    @Override
    protected void writeElement(ApsNode obj, SerializationContext context) {
        PolyLineSegment node = ValueConverter.castTo(obj, PolyLineSegment.class);
        // The color is written first, as an attribute, before any Point child is opened.
        context.getWriter().writeColorElement("LineColor", node.getColor());

        for (PointF2 pt : node.getPoints()) {
            // Points are written in the segment's order, one child element per vertex.
            context.getWriter().writePointElement("Point", pt.toPoint());
        }

    }

    @Override
    protected ApsNode readElement(ApsReader node) {
        DrColor lineColor = null;
        GenericList<PointF2> pointList = new GenericList<>();
        DrColor[] lineColor_out = {lineColor};
        boolean tmp_linecolor_out = node.tryRead("LineColor", lineColor_out);
        DrColor color = lineColor_out[0];
        if (tmp_linecolor_out) {
            for (XmlNode child : node.getChildren("Point")) {
                // One reader per child, released in the finally block even if reading the point
                // throws.
                Disposable tmp_pt = new XmlNodeReader(child);

                try {
                    PointF2 pt = new PointF2();
                    PointF2[] tmp_pt_out = {pt};
                    boolean hasPoint = node.tryRead(tmp_pt_out);
                    tmp_pt_out[0].assign(pt);
                    // Points that fail to read are dropped, so the result can have fewer points
                    // than there are Point children.
                    if (hasPoint) {
                        pointList.addItem(pt.toPoint());
                    }
                } finally {
                    if (tmp_pt != null) {
                        tmp_pt.dispose();
                    }
                }
            }

            // With zero Point children, the result is a segment with an empty point array and the
            // color that was read.
            return new PolyLineSegment((PointF2[]) pointList.toArray(new PointF2[0]), color);
        } else {
            return null;
        }
    }
}
