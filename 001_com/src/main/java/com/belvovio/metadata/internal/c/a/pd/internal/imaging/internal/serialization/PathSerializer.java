/*
 * Serializes a graphics path's drawing properties: fill mode, render transform, brush, clip path,
 * pen and hyperlink. write always emits FillMode and emits each other property only when it is
 * non-null. read starts from a new GraphicsPath and applies each entry only when the reader
 * reports it present, so absent entries leave the new path's own defaults. The same entry names
 * are used on both sides even where the writer and reader method names differ, such as
 * writeBrushEntry with readFill and writeStrokeEntry with readStrokeStyle.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextStyleKey;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.FillMode;

class PathSerializer extends AnnotationHandler
{
    @Override
    protected String getTypeName()
    {
        return "Path";
    }

    @Override
    public boolean accepts(DrawingElement element)
    {
        return ValueConverter.isInstanceOf(element, GraphicsPath.class);
    }

    @Override
    protected void write(DrawingElement element, SerializationContext context)
    {
        GraphicsPath path = ValueConverter.tryCast(element, GraphicsPath.class);
        // FillMode is written through the enum path with FillMode.class, which read mirrors with
        // readEnum on the same class.
        context.getWriterNode().putEnum("FillMode", FillMode.class, path.getFillMode());
        if (path.getRenderTransform() != null)
        {
            context.getWriterNode().putMatrix("RenderTransform", path.getRenderTransform());
        }
        if (path.getBrush() != null)
        {
            context.getWriterNode().writeBrushEntry("Brush", path.getBrush());
        }
        if (path.getClip() != null)
        {
            context.getWriterNode().writePathEntry("Clip", path.getClip());
        }
        if (path.getPen() != null)
        {
            context.getWriterNode().writeStrokeEntry("Pen", path.getPen());
        }
        if (path.getHyperlink() != null)
        {
            context.getWriterNode().writeHyperlinkEntry("Hyperlink", path.getHyperlink());
        }
    }

    @Override
    protected DrawingElement read(PropertyReader reader)
    {
        boolean rv;

        // Every entry below is optional; none of the reads can make read return null.
        GraphicsPath path = new GraphicsPath();
        Matrix2[] transform = {null};
        GraphicsPath[] clip = {null};
        TextStyleKey[] hyperlink = {null};
        Pen[] pen = {null};
        Brush[] brush = {null};
        int[] fillMode = {0};

        // rv is reused for each read and only decides whether that one property is set; a failed
        // read does not stop later reads.
        rv = reader.readMatrix("RenderTransform", transform);
        if (rv)
        {
            path.setRenderTransform(transform[0]);
        }
        rv = reader.readPath("Clip", clip);
        if (rv)
        {
            path.setClip(clip[0]);
        }
        rv = reader.readHyperlink("Hyperlink", hyperlink);
        if (rv)
        {
            path.setHyperlink(hyperlink[0]);
        }
        rv = reader.readStrokeStyle("Pen", pen);
        if (rv)
        {
            path.setPen(pen[0]);
        }
        rv = reader.readFill("Brush", brush);
        if (rv)
        {
            path.setBrush(brush[0]);
        }
        // fillMode starts at 0, but that value is applied only when the entry is read
        // successfully.
        rv = reader.readEnum("FillMode", FillMode.class, fillMode);
        if (rv)
        {
            path.setFillMode(fillMode[0]);
        }

        return path;
    }
}
