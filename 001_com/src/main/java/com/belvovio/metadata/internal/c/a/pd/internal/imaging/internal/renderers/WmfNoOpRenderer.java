package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfrecords.ImagingObject;

/// <summary>
/// Do nothing. Use it to skip WMF Records assumed to have NoOp
/// </summary>
public class WmfNoOpRenderer extends ObjectRenderer
{
    /// <summary>
    /// Ignores the specified render object.
    /// </summary>
    /// <param name="renderObject">The render object.</param>
    /// <param name="isBoundingBox">if set to <c>true</c> [is bounding box].</param>
    /// <param name="renderContext">The render context.</param>
    @Override
    public void render(ImagingObject renderObject, boolean isBoundingBox, RenderContext renderContext)
    {
    }
}
