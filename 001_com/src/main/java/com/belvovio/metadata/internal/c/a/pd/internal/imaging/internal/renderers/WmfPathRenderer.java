/*
 * Registers the brush from a PathRecord in the device context instead of drawing. The brush is
 * wrapped in a new PaletteObject and stored under the record's object index. No drawing call
 * reaches the InputBuffer and no bounding box is added, whichever pass is running.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.PaletteObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.PathRecord;

/// <summary>
/// PathRecord Renderer.
/// </summary>
public class WmfPathRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the specified render object.
    /// </summary>
    /// <param name="renderObject">The render object.</param>
    /// <param name="isBoundingBox">if set to <c>true</c> [is bounding box].</param>
    /// <param name="renderContext">The render context.</param>
    /// <exception cref="ArgumentException">
    /// WmfPathRenderer  don't render object  + renderingObject.GetType().Name
    /// </exception>
    @Override
    public void render(ImagingObject renderObject, boolean isBoundingBox, RenderContext renderContext)
    {
        PathRecord path = ValueConverter.tryCast(renderObject, PathRecord.class);

        // Only a PathRecord is accepted; other types raise an ArgumentException naming this class
        // and the object's type.
        if (path == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderObject).getName() }));
        }

        // Only the brush is set on this PaletteObject; unlike the DIB bits renderer, no style or
        // DibRecord is assigned.
        PaletteObject colors = new PaletteObject();
        colors.setBrush(path.getBrush());
        // The record's object index decides which device-context entry receives the brush.
        renderContext.getInputBuffer().getDeviceContext().setObject(path.getObjectIndex(), colors);
    }
}
