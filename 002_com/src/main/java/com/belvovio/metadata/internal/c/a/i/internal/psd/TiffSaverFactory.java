package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.ImageHandler;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.SaverFactory;
import com.belvovio.metadata.internal.streams2.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.pixels.ImageFormats;

/// <summary>
/// Represents Tiff export class factory
/// </summary>
public class TiffSaverFactory implements SaverFactory {
    /// <summary>
    /// Initializes a new instance of the <see cref="TiffSaverFactory"/> class.
    /// </summary>
    public TiffSaverFactory() {
        // Four extensions share one format flag. The value 2147483648 is above Integer.MAX_VALUE,
        // so it has to be a long literal.
        ImageFormats.register("tif,tiff,tf8,btf", new TiffOptions(0), 2147483648L);
    }

    /// <summary>
    /// Gets the supported image format.
    /// </summary>
    /// <value>
    /// The supported format.
    /// </value>
    @Override
    public final long getSupportedFormat() {
        // This must match the flag registered in the constructor.
        return 2147483648L;
    }

    /// <summary>
    /// Determines whether the export options are Tiff options.
    /// </summary>
    /// <param name="image">The image.</param>
    /// <param name="exportOptions">The export options.</param>
    /// <returns>
    /// <c>true</c> if the export options are Tiff options
    /// </returns>
    @Override
    public final boolean accepts(Image2 image, LoadSettings exportOptions) {
        // A plain instanceof check, so null options are rejected and any TiffOptions subclass is
        // accepted.
        return exportOptions instanceof TiffOptions;
    }

    /// <summary>
    /// Creates the saver.
    /// </summary>
    /// <returns>Saver object</returns>
    @Override
    public final ImageHandler createSaver() {
        return new TiffSaver();
    }
}
