package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.TextColorRecord;

/// <summary>
/// SetTextColorRecord Renderer.
/// </summary>
public class WmfSetTextColorRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the specified rendering object.
    /// </summary>
    /// <param name="renderingObject">The object.</param>
    /// <param name="isBoundingBox">if set to <c>true</c> [is bounding box].</param>
    /// <param name="renderContext">The render context.</param>
    /// <exception cref="ArgumentException">
    /// WmfSetTextColorRenderer don't render object + renderingObject.GetType().Name
    /// </exception>
    @Override
    public void render(ImagingObject renderingObject, boolean isBoundingBox, RenderContext renderContext)
    {
        // Any record type other than TextColorRecord throws, so a wrong dispatch fails loudly
        // instead of silently leaving the text color unchanged.
        TextColorRecord record = ValueConverter.tryCast(renderingObject, TextColorRecord.class);

        if (record == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderingObject).getName() }));
        }

        // The text color is set the same way in bounding-box mode and draw mode, so later text
        // records in either pass see the same color.
        renderContext.getInputBuffer().getDeviceContext().setTextColor(record.getColor());
    }
}
