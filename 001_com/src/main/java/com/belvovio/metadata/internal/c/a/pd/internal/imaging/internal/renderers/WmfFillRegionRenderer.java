/*
 * Fills the region carried by a FillRegionRecord. PathConverter turns the region into PathData,
 * using the whole render context, and the path is filled through the context's InputBuffer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.FillRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;

/// <summary>
/// FillRegionRecord Renderer.
/// </summary>
public class WmfFillRegionRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the specified rendering object
    /// </summary>
    /// <param name="renderingObject">The object.</param>
    /// <param name="isBoundingBox">if set to <c>true</c> [is bounding box].</param>
    /// <param name="renderContext">The render context.</param>
    /// <exception cref="ArgumentException">
    /// WmfFillRegionRenderer  don't render object  + renderingObject.GetType().Name;
    /// </exception>
    @Override
    public void render(ImagingObject renderingObject, boolean isBoundingBox, RenderContext renderContext)
    {
        FillRegionRecord region = ValueConverter.tryCast(renderingObject, FillRegionRecord.class);
        // Wrong object types are rejected with an ArgumentException before any conversion is
        // attempted.
        if (region == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderingObject).getName() }));
        }

        // The conversion has to come first because fillPath takes PathData, not the record's
        // region.
        PathData path = PathConverter.toPath(region.getRegion(), renderContext);

        // isBoundingBox is never read, so the fill also runs in bounding-box passes and no box is
        // added to the context.
        renderContext.getInputBuffer().fillPath(path);
    }
}
