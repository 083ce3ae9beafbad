package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.SetDibRecord;

/// <summary>
/// SetDibRecord Renderer.
/// </summary>
public class WmfSetDibRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders the specified rendering object
    /// </summary>
    /// <param name="renderingObject">The object.</param>
    /// <param name="isBoundingBox">if set to <c>true</c> [is bounding box].</param>
    /// <param name="renderContext">The render context.</param>
    /// <exception cref="ArgumentException">
    /// WmfSetDibRenderer don't render object  + renderingObject.GetType().Name
    /// </exception>
    @Override
    public void render(ImagingObject renderingObject, boolean isBoundingBox, RenderContext renderContext)
    {
        // Only a SetDibRecord is accepted; any other type throws before the device context is
        // touched.
        SetDibRecord setDib = ValueConverter.tryCast(renderingObject, SetDibRecord.class);
        if (setDib == null)
        {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(renderingObject).getName() }));
        }

        // This draws nothing and only stores the record's object in the device context slot given
        // by its index, replacing any earlier object at that slot.
        renderContext.getInputBuffer().getDeviceContext().setObject(setDib.getObjectIndex(), setDib.getObject());
    }
}
