package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.RasterOpRecord;

/// <summary>
/// RasterOpRecord Renderer.
/// </summary>
public class WmfRasterOpRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the specified rendering object
    /// </summary>
    /// <param name="renderingObject">The object.</param>
    /// <param name="isBoundingBox">if set to <c>true</c> [is bounding box].</param>
    /// <param name="renderContext">The render context.</param>
    /// <exception cref="ArgumentException">
    /// WmfRasterOpRenderer don't render object  + renderingObject.GetType().Name
    /// </exception>
    @Override
    public void render(ImagingObject renderingObject, boolean isBoundingBox, RenderContext renderContext)
    {
        // Any record type other than RasterOpRecord is rejected with an ArgumentException that
        // names both this renderer and the offending type.
        RasterOpRecord rasterOp = ValueConverter.tryCast(renderingObject, RasterOpRecord.class);
        if (rasterOp == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderingObject).getName() }));
        }

        // Nothing is drawn here; the record's object is only registered in the device context
        // under its object index, overwriting any earlier entry in that slot.
        renderContext.getInputBuffer().getDeviceContext().setObject(rasterOp.getObjectIndex(), rasterOp.getObject());
    }
}
