/*
 * Converts CanvasShape elements under the type name "Canvas". It writes only the render transform,
 * clip and hyperlink that are non-null. On read it applies only the ones found, so the result
 * always comes back as a CanvasShape, never null.
 */
package com.belvovio.metadata.internal.attributes;

import com.belvovio.metadata.internal.drawing.path.CanvasShape;
import com.belvovio.metadata.internal.drawing.path.Geometry2;
import com.belvovio.metadata.internal.drawing.path.Hyperlink;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

class CanvasSerializer extends ElementConverter
{
    @Override
    protected String getTypeName()
    {
        return "Canvas";
    }

    @Override
    public boolean canHandle(Geometry2 element)
    {
        return TypeConverter.isInstanceOf(element, CanvasShape.class);
    }

    /**
     * All three properties are optional, and a null property produces no attribute at all, so a
     * read will simply not find it.
     */
    @Override
    protected void writeContent(Geometry2 element, ElementWriter writer)
    {
        CanvasShape c = TypeConverter.cast(element, CanvasShape.class);

        if (c.getRenderTransform() != null)
        {
            writer.getContent().writeObject("RenderTransform", c.getRenderTransform());
        }

        if (c.getClip() != null)
        {
            writer.getContent().writeAttribute("Clip", c.getClip());
        }

        if (c.getHyperlink() != null)
        {
            writer.getContent().writeAttribute("Hyperlink", c.getHyperlink());
        }
    }

    @Override
    protected Geometry2 readContent(AttributeReader reader)
    {
        // Starts from a default canvas. Attributes that are absent leave the matching properties
        // at whatever the constructor set.
        CanvasShape c = new CanvasShape();

        Matrix2[] transf = new Matrix2[1];
        transf[0] = null;

        boolean readTransform = reader.getMatrix("RenderTransform", transf);
        Matrix2 transform = transf[0];

        if (readTransform) { c.setRenderTransform(transform); }

        VectorPath[] cl = new VectorPath [1];
        cl[0] = null;

        // The clip is read back as a VectorPath element, while the transform and hyperlink use
        // their own typed getters.
        boolean readClip = reader.getElement("Clip", cl);
        VectorPath clip = cl[0];

        if (readClip) { c.setClip(clip); }

        Hyperlink[] h = new Hyperlink[1];
        h[0] = null;

        boolean readHyperlink = reader.getAction("Hyperlink", h);
        Hyperlink link = h[0];

        if (readHyperlink) { c.setHyperlink(link); }

        // Unlike the Bezier and Bookmark readers, this returns the shape even when no attributes
        // were read.
        return c;
    }
}
