package com.belvovio.metadata.internal.tiff.builders;

import com.belvovio.metadata.internal.core.imaging.lib.internal.geometry.Rectangle;
import com.belvovio.metadata.internal.core.imaging.lib.internal.imagecore.RasterImage;
import com.belvovio.metadata.internal.tiff5.ImageFileDirectory;

/// <summary>
/// Represents builder that helps to produce long standard set of TIFF tags from provided ImageFileDirectory.
/// </summary>
public class DefaultTiffTagBuilder extends TiffTagBuilder
{
    /// <summary>
    /// Initializes a new instance of the <see cref="DefaultTiffTagBuilder"/> class.
    /// </summary>
    /// <param name="image">The TIFF image.</param>
    /// <param name="options">The image file directory options.</param>
    /// <param name="context">The image context.</param>
    public DefaultTiffTagBuilder(RasterImage image, ImageFileDirectory options, Rectangle context)
    {
        // Only the empty hooks of TiffTagBuilder are inherited, so no add call collects anything
        // and filterItems returns just the option tags. The context must be non-null.
        super(image, options, context.copy());
    }
}
