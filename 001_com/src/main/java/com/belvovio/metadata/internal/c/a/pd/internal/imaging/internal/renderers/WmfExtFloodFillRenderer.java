/*
 * Accepts an ExtFloodFillRecord, checks its type and then only writes a warning through Trace. It
 * changes neither the InputBuffer nor the render context's bounding boxes, so the record
 * contributes nothing in either pass.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ExtFloodFillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;

/// <summary>
/// ExtFloodFillRecord Renderer.
/// </summary>
public class WmfExtFloodFillRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the specified rendering object
    /// </summary>
    /// <param name="renderingObject">The object.</param>
    /// <param name="isBoundingBox">if set to <c>true</c> [is bounding box].</param>
    /// <param name="renderContext">The render context.</param>
    /// <exception cref="ArgumentException">
    /// WmfExtFloodFillRenderer don't render object  + renderingObject.GetType().Name
    /// </exception>
    @Override
    public void render(ImagingObject renderingObject, boolean isBoundingBox, RenderContext renderContext)
    {
        ExtFloodFillRecord floodFill = ValueConverter.tryCast(renderingObject, ExtFloodFillRecord.class);
        // Any other object type ends the call with an ArgumentException built from this class's
        // name and the object's type name, so no warning is logged for it.
        if (floodFill == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderingObject).getName() }));
        }

        // The warning is written once per call, for every record of this kind; isBoundingBox is
        // not read.
        Trace.warn("render WmfExtFloodFill not implemented.");
    }
}
