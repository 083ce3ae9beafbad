/*
 * Decodes a rectangle of a TIFF image into the base class's target: it picks a row converter from
 * the image layout and hands it to DrawingUtils.draw. The two entry points mirror each other.
 * decodeRaw feeds a PixelProcessor through ImageConverter types, while decodeRawWithOptions feeds
 * a BytePixelProcessor with RawDataSettings2 through DitheringRowConverter types. Both check
 * tiling first, then the planar configuration, and dispose the chosen converter once drawing ends.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.DitheringRowConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ImageConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffraw.TiffRawImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3.TiffPlanarReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3.TiffStripImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3.TiffStripReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3.TiffStripReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3.TiffContiguousStripImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff3.TiffTiledImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff3.ImageOptions;

/// <summary>
/// Tif raw image implementation.
/// </summary>
public class TiffImage extends TiffRawImage {
    /// <summary>
    /// Initializes a new instance of the <see cref="TiffImage"/> class.
    /// </summary>
    /// <param name="options">The options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <param name="loadOptions">The loadOptions.</param>
    public TiffImage(ImageOptions options, int width, int height, LoadOptions2 loadOptions) {
        super(options, width, height, loadOptions);
    }

    /// <summary>
    /// Decodes the raw.
    /// </summary>
    /// <param name="source">The source.</param>
    /// <param name="rectangle">The rectangle.</param>
    /// <param name="processor">The processor.</param>
    @Override
    public void decodeRaw(ImageSource source, Rectangle2 rectangle, PixelProcessor processor) {
        ImageConverter converter;
        int planarConfiguration = getOptions().getPlanarConfiguration();
        // Tiled images take this branch whatever their planar configuration, and the tiled
        // converter is not given the rectangle; only the strip converters receive it.
        if (isTiled()) {
            converter = new TiffTiledImage(this, source, processor, getColorInfo().getConfig());
        } else if (planarConfiguration == 1) {
            // Planar configuration 1 is the TIFF chunky layout, where all samples of a pixel are
            // stored together, so the contiguous strip converter reads it.
            converter = new TiffContiguousStripImage(this, source, processor, rectangle.Clone(), getColorInfo().getConfig());
        } else {
            // Any other value, such as 2 where each sample plane is stored separately, goes to the
            // general strip converter.
            converter = new TiffStripImage(this, source, processor, rectangle.Clone(), getColorInfo().getConfig());
        }

        try {
            DrawingUtils.draw(rectangle.Clone(), converter, getTarget());
        } finally {
            // Disposal sits in finally so the converter is released even when draw throws.
            if (converter != null) converter.dispose();
        }
    }

    /// <summary>
    /// Decodes the raw with options.
    /// </summary>
    /// <param name="source">The source.</param>
    /// <param name="rectangle">The rectangle.</param>
    /// <param name="settings">The pixel data format.</param>
    /// <param name="processor">The processor.</param>
    @Override
    public void decodeRawWithOptions(ImageSource source, Rectangle2 rectangle, RawDataSettings2 settings, BytePixelProcessor processor) {
        DitheringRowConverter converter;
        if (isTiled()) {
            // Same selection as decodeRaw, but for raw byte output: tiled images use the planar
            // reader with no rectangle, regardless of planar configuration.
            converter = new TiffPlanarReader(this, source, settings, processor);
        } else if (getOptions().getPlanarConfiguration() == 1) {
            converter = new TiffStripReader(this, source, settings, processor, rectangle.Clone());
        } else {
            // Non-chunky layouts use the second strip reader.
            converter = new TiffStripReader2(this, source, settings, processor, rectangle.Clone());
        }

        try {
            DrawingUtils.draw(rectangle.Clone(), converter, getTarget());
        } finally {
            // Released in finally, as in decodeRaw, so a failing draw still disposes the reader.
            if (converter != null) converter.dispose();
        }
    }
}
