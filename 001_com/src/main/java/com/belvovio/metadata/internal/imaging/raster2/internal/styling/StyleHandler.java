package com.belvovio.metadata.internal.imaging.raster2.internal.styling;

import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.BitmapLayout;
import com.belvovio.metadata.internal.imaging.raster2.internal.geometry.SizeD;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.TransformedCanvas;
import com.belvovio.metadata.internal.imaging.raster2.internal.svgdom.StyledElement;

/// <summary>
/// Handler of the style of elements.
/// </summary>
public interface StyleHandler {
    /// <summary>
    /// Handles the style.
    /// </summary>
    void handle(StyledElement element, TransformedCanvas target, BitmapLayout layout, SizeD[] elementSize);
}
