/*
 * Maps a path element to and from its attributes: fill mode, render transform, brush, clip, pen
 * and hyperlink. FillMode is always written, and the other five are written only when set. On
 * reading every attribute is optional, so readObject always returns a path.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.FillMode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Hyperlink;

public class PathHandler extends ElementHandler {
    @Override
    protected String getTypeName() {
        return "Path";
    }

    @Override
    public boolean isMatch(Element element) {
        return ValueConverter.isInstanceOf(element, GlyphPath.class);
    }

    /**
     * Null members are skipped rather than written, which is why the reader must treat them as
     * optional.
     */
    @Override
    protected void writeProperties(Element element, ContentWriter writer) {
        GlyphPath path = ValueConverter.castTo(element, GlyphPath.class);
        writer.getAttributes().writeValue("FillMode", path.getFillMode());
        if (path.getRenderTransform() != null) {
            writer.getAttributes().writeValue("RenderTransform", path.getRenderTransform());
        }
        if (path.getBrush() != null) {
            writer.getAttributes().writeObject("Brush", path.getBrush());
        }
        if (path.getClip() != null) {
            writer.getAttributes().writeObject("Clip", path.getClip());
        }
        if (path.getPen() != null) {
            writer.getAttributes().writeObject("Pen", path.getPen());
        }
        if (path.getHyperlink() != null) {
            writer.getAttributes().writeObject("Hyperlink", path.getHyperlink());
        }
    }

    /**
     * Each lookup is independent. A missing or unreadable attribute just leaves the new path's
     * default, and later attributes are still read.
     */
    @Override
    protected Element readObject(ParameterReader attributes) {
        GlyphPath path = new GlyphPath();
        Matrix2[] matrixDummy = {null};
        boolean flag;
        flag = attributes.tryGetMatrix("RenderTransform", matrixDummy);
        Matrix2 matrix = matrixDummy[0];
        if (flag) {
            path.setRenderTransform(matrix);
        }
        GlyphPath[] pathDummy = {null};
        // The clip is read as an object slot typed GlyphPath, matching writeObject("Clip", ...) on
        // the write side.
        flag = attributes.tryGetObject("Clip", pathDummy);
        GlyphPath clip = pathDummy[0];
        if (flag) {
            path.setClip(clip);
        }
        Hyperlink[] linkDummy = {null};
        flag = attributes.tryGetDestination("Hyperlink", linkDummy);
        Hyperlink link = linkDummy[0];
        if (flag) {
            path.setHyperlink(link);
        }
        Pen2[] penDummy = {null};
        flag = attributes.tryGetPen("Pen", penDummy);
        Pen2 pen = penDummy[0];
        if (flag) {
            path.setPen(pen);
        }
        Brush2[] brushDummy = {null};
        flag = attributes.tryGetBrush("Brush", brushDummy);
        Brush2 brush = brushDummy[0];
        if (flag) {
            path.setBrush(brush);
        }
        int[] fillDummy = {0};
        flag = attributes.tryGetEnum("FillMode", fillDummy, FillMode.class);
        int fillMode = fillDummy[0];
        if (flag) {
            path.setFillMode(Integer.valueOf(fillMode).intValue());
        }
        return (Element) path;
    }
}
