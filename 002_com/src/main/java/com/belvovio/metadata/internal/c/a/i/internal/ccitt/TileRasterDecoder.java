/*
 * Writes JPEG-coded pixel rows through a TiffJpegStripWriter created on the first readRowsInt
 * call. That call fixes the row processor, codec options, frame callback and raster buffer, and
 * later calls reuse the writer. releaseResources disposes and clears it so the next read creates a
 * new one; byte rows are not supported.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ccitt;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.core.api.imaging.SampleInfo;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tiff.raster.TiffReaderBase;

/**
 * Encoder for JPEG respecting strip definitions.
 */
public class TileRasterDecoder extends TiffReaderBase
{

    private final int tileWidth2;
    private final int tileHeight2;

    /// <summary>
    /// This is a jpeg-specific object which holds the rowWriter state for the current (or previous) decode op.
    /// </summary>
    private TiffJpegStripWriter stripWriter;

    /**
     * The image dimensions passed in are kept as the width and height the strip writer is built
     * with.
     */
    public TileRasterDecoder(ImageOptions codecOptions, int imageWidth, int imageHeight)
    {
        super(codecOptions, imageWidth, imageHeight);
        this.tileWidth2 = imageWidth;
        this.tileHeight2 = imageHeight;
    }

    @Override
    public void readRowsInt(int[] data, DoubleIntPair bbox, Rgb4BitPaletteConverter rowProcessor)
    {
        if (this.stripWriter == null) {
            // The row processor from this first call is captured; processors passed to later calls
            // are ignored.
            this.stripWriter = new TiffJpegStripWriter(this.tileWidth2, this.tileHeight2, rowProcessor, this.getCodecOptions(), this.getFrameCallback(), this.getRasterBuffer());
        }

        this.stripWriter.writeScanlines(data, bbox);
    }

    @Override
    public void readRowsByte(byte[] data, DoubleIntPair bbox, Rgb4BitPaletteConverter rowProcessor, SampleInfo info)
    {
        // Only int pixel rows are supported; byte rows always throw.
        throw new NotSupportedException();
    }

    @Override
    protected void releaseResources()
    {
        // The strip writer is disposed before the base resources are released.
        if (this.stripWriter != null) {
            this.stripWriter.dispose();
            this.stripWriter = null;
        }
        super.releaseResources();
    }
}
