package com.belvovio.metadata.internal.c.a.b.internal.yyg;

import com.belvovio.metadata.internal.c.a.b.internal.rrf.Resolution;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.vvg.ImageInfo;

/// <summary>
/// The default mapper.
/// </summary>
public class compositingMode extends ModuleMapper
{
    /// <summary>
    /// Initializes a new instance of the <see cref="compositingMode"/> class.
    /// </summary>
    /// <param name="resolution">The resolution.</param>
    /// <param name="imageInfo">The image information.</param>
    /// <param name="area">The area.</param>
    public compositingMode(Resolution resolution, ImageInfo imageInfo, IntRect area)
    {
        // The area is copied before it reaches the base class, so later changes to the caller's
        // rectangle do not change the area this mapper works on.
        super(resolution, imageInfo, area.Copy());
    }
}
