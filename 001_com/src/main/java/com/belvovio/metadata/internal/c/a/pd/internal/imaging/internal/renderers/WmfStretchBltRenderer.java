/*
 * Handles a StretchBltRecord in two exclusive ways: a bounding-box pass adds the destination
 * rectangle to the render context, and a normal pass copies the record's bitmap into the
 * InputBuffer with stretchBlt. The destination point and size, the source point and the raster
 * operation all come from the record.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.StretchBltRecord;

/// <summary>
/// StretchBltRecord Renderer.
/// </summary>
public class WmfStretchBltRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the object into <see cref="T:InputBuffer" />
    /// </summary>
    /// <param name="renderingObject">a <see cref="T:ImagingObject" /> to render.</param>
    /// <param name="isBoundingBox">If set to <c>true</c> [it is bounding box].</param>
    /// <param name="renderContext"> <see cref="RenderContext" /> in which context to render the objects.</param>
    /// <exception cref="ArgumentException"> renderingObject  is not a StretchBltRecord object.</exception>
    @Override
    public void render(ImagingObject renderingObject, boolean isBoundingBox, RenderContext renderContext)
    {
        StretchBltRecord stretchBlt = ValueConverter.tryCast(renderingObject, StretchBltRecord.class);
        // An object of another type raises an ArgumentException naming this renderer and the
        // object's type.
        if (stretchBlt == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderingObject).getName() }));
        }

        if (isBoundingBox)
        {
            // The box uses only the destination point and size; a destination at (5, 7) with width
            // 100 and height 50 gives a box from (5, 7) measuring 100 by 50. The source point
            // plays no part.
            Rectangle2 dest = new Rectangle2(stretchBlt.getDestination(), new Size2(stretchBlt.getDestinationWidth(), stretchBlt.getDestinationHeight()));
            renderContext.addBoundingBox(dest);
        }
        else
        {
            // Coordinates are passed as separate values: destination X and Y, destination width
            // and height, the raster operation, then source X and Y. The last three arguments are
            // the same for every record.
            renderContext.getInputBuffer().stretchBlt(
                stretchBlt.getBitmap(),
                stretchBlt.getDestination().getX(),
                stretchBlt.getDestination().getY(),
                stretchBlt.getDestinationWidth(),
                stretchBlt.getDestinationHeight(),
                stretchBlt.getRasterOperation(),
                stretchBlt.getSource().getX(),
                stretchBlt.getSource().getY(),
                null,
                0,
                2);
        }
    }
}
