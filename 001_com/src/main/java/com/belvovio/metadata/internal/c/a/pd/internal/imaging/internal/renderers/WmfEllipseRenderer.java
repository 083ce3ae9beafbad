/*
 * Handles an ellipse record in one of two exclusive ways: a bounding-box pass only adds a
 * rectangle to the render context, and any other pass only draws through the InputBuffer. The box
 * comes from the record's X, Y, Width and Height. Drawing also passes the arc type, the
 * Left/Top/Right/Bottom bounds and the mode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.BoundsRectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.EllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;

/// <summary>
/// EllipseRecord Renderer.
/// </summary>
public class WmfEllipseRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the specified rendering object
    /// </summary>
    /// <param name="renderingObject">The object.</param>
    /// <param name="isBoundingBox">if set to <c>true</c> [is bounding box].</param>
    /// <param name="renderContext">The render context.</param>
    /// <exception cref="ArgumentException">
    /// WmfEllipseRenderer don't render object  + renderingObject.GetType().Name;
    /// </exception>
    @Override
    public void render(ImagingObject renderingObject, boolean isBoundingBox, RenderContext renderContext)
    {
        EllipseRecord ellipse = ValueConverter.tryCast(renderingObject, EllipseRecord.class);
        // A non-ellipse object is rejected with an ArgumentException naming this renderer and the
        // object's type.
        if (ellipse == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderingObject).getName() }));
        }

        if (isBoundingBox)
        {
            // Left, Top, Right and Bottom play no part in the box; for X=10, Y=20, Width=30,
            // Height=40 the box starts at (10, 20) and measures 30 by 40.
            renderContext.addBoundingBox(new Rectangle2(ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight()));
        }
        else
        {
            // The same X, Y, Width and Height reappear here as a point and a size, next to a
            // separate bounds rectangle built from the edge values.
            renderContext.getInputBuffer().drawEllipse(
                ellipse.getArcType(),
                new BoundsRectangle(ellipse.getLeft(), ellipse.getTop(), ellipse.getRight(), ellipse.getBottom()),
                new FloatPoint(ellipse.getX(), ellipse.getY()),
                new SizeF2(ellipse.getWidth(), ellipse.getHeight()),
                ellipse.getMode());
        }
    }
}
