/*
 * A hatch texture brush whose image is a kind-5 BrushImage wrapping a CornerShape built from the
 * inherited bitmap fields, offset, corner and colors; every constructor passes 6 as the first
 * argument to TextureBrush.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.render.port.engine.internal.pcl.BrushImage;
import com.belvovio.metadata.internal.render.port.engine.internal.pcl.CornerShape;

public class HatchBrush2 extends TextureBrush
{
    /**
     * Each call builds a new BrushImage and CornerShape, copying the current depth, size, pixels,
     * offset, corner and colors, so later changes to the brush don't reach images already made.
     */
    @Override public BrushImage createImage()
    {
        BrushImage image = new BrushImage();
        image.setKind(5);
        CornerShape shape = new CornerShape(depth, width, height, pixels);
        shape.setOffsetX(offset.getX());
        shape.setOffsetY(offset.getY());
        shape.setCorner(corner);
        shape.setFillColor(fillColor);
        shape.setStrokeColor(strokeColor);
        image.setShape(shape);
        return image;
    }

    public HatchBrush2()
    {
        super(6);
    }

    public HatchBrush2(int depth)
    {
        super(6, depth);
    }

    public HatchBrush2(int depth, int width, int height)
    {
        super(6, depth, width, height);
    }

    public HatchBrush2(int depth, int width, int height, byte[] pixels)
    {
        super(6, depth, width, height, pixels);
    }
}
