/*
 * Maps a polyline to and from one LineColor attribute plus one repeated Point attribute per
 * vertex. Writing walks the points in order. Reading walks every Point node and skips any that
 * cannot be read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.PolyLineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeWrapper;

import java.util.Iterator;

public class PolyLineHandler extends ElementHandler {
    @Override
    protected String getTypeName() {
        return "PolyLine";
    }

    @Override
    public boolean isMatch(Element element) {
        return ValueConverter.isInstanceOf(element, PolyLineShape.class);
    }

    /**
     * Point is written once per vertex under the same name. The finally disposes the iterator only
     * when it implements Disposable.
     */
    @Override
    protected void writeProperties(Element element, ContentWriter writer) {
        PolyLineShape polyLine = ValueConverter.castTo(element, PolyLineShape.class);
        writer.getAttributes().writeObject("LineColor", polyLine.getLineColor());
        Iterator iterator = polyLine.getPoints().iterator();
        try {
            while (iterator.hasNext()) {
                PointF2 point = (PointF2) iterator.next();
                writer.getAttributes().writeObject("Point", point.getPoint());
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * LineColor is required, and the method returns null without it. Each Point node is wrapped
     * while readPoint runs, and the wrapper is disposed after that point. A point that fails to
     * read is dropped rather than aborting: for example, three Point nodes with one unreadable
     * give a two-point polyline.
     */
    @Override
    protected Element readObject(ParameterReader attributes) {
        boolean
                flag;
        Color2[] colorDummy = {null};
        flag = attributes.tryGetColor("LineColor", colorDummy);
        Color2 lineColor = colorDummy[0];
        if (flag) {
            GenericList points = new GenericList<>();
            Iterator iterator = attributes.findNodes("Point").iterator();
            try {
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();
                    Disposable child = new NodeWrapper(node);
                    try {
                        PointF2 point = new PointF2();
                        PointF2[] pointDummy = {point};
                        boolean flag1 = attributes.readPoint(pointDummy);
                        // The value is copied back before the success check, but only a
                        // successfully read point is added.
                        pointDummy[0].copyTo(point);
                        if (flag1)
                            points.addItem(point.getPoint());
                    } finally {
                        if (child != null)
                            child.dispose();
                    }
                }
            } finally {
                if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Points keep the order in which findNodes returned their nodes.
            return (Element) new PolyLineShape((PointF2[]) points.toArray(new PointF2[0]), lineColor);
        }
        return null;
    }
}
