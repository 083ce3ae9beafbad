package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.RectRecord;

/// <summary>
/// RectRecord Renderer.
/// </summary>
public class WmfRectRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the object into <see cref="T:InputBuffer" />
    /// </summary>
    /// <param name="renderingObject">a <see cref="T:ImagingObject" /> to render.</param>
    /// <param name="isBoundingBox">If set to <c>true</c> [it is bounding box].</param>
    /// <param name="renderContext"> <see cref="RenderContext" /> in which context to render the objects.</param>
    /// <exception cref="ArgumentException"> renderingObject  is not an RectRecord object.</exception>
    @Override
    public void render(ImagingObject renderingObject, boolean isBoundingBox, RenderContext renderContext)
    {
        // Only a RectRecord is accepted; any other record type throws an ArgumentException.
        RectRecord rectangle = ValueConverter.tryCast(renderingObject, RectRecord.class);

        if (rectangle == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderingObject).getName() }));
        }

        if (isBoundingBox)
        {
            // The bounding-box pass records the rectangle as it is stored on the record.
            renderContext.addBoundingBox(rectangle.getRectangle());
        }
        else
        {
            // The draw pass converts the rectangle to the float form first, because drawRectangle
            // takes a RectangleF.
            renderContext.getInputBuffer().drawRectangle(RectangleF2.to_RectangleF(rectangle.getRectangle()));
        }
    }
}
