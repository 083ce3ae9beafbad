/*
 * Collects scanlines into a RasterImage configured from the TIFF options. Once pixels for the
 * whole image have arrived, it writes the finished image into memory and hands it to the sink as
 * one buffer, then reports every row as finished.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.pixelloaders;

import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.RowSink;
import com.belvovio.metadata.internal.psd.core.StreamReader;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.codecoptions.TileOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg2.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.photometric.PhotometricMapper;
import com.belvovio.metadata.internal.c.a.psd.internal.tifftags.UnsignedShortArrayEntry;
import com.belvovio.metadata.internal.file.psd.system.io.ByteStream;

/**
 * Accepts scanlines and writes encoded raw data to the sink
 */
class ScanlineEncoder extends DisposableBase
{
    private final int height;
    private final int width;
    private final RowSink sink;
    /**
     * Pixels still expected, starting at width times height.
     */
    private int remainingPixels;
    private RasterImage encoder;

    ScanlineEncoder(int width, int height, RowSink sink, TiffOptions options, MemoryScope memoryScope)
    {
        this.width = width;
        this.height = height;
        this.sink = sink;
        this.remainingPixels = this.height * this.width;

        TileOptions tileOptions = new TileOptions();
        tileOptions.setColorType(PhotometricMapper.toColorType(options.getPhotometric()));
        tileOptions.setQuality(options.getQuality());

        // For photometric 6, the values of tag 530 go through Palette.createPalette into the tile
        // options; the cast requires that tag to exist as an UnsignedShortArrayEntry.
        if (options.getPhotometric() == 6)
        {
            tileOptions.setTiles(Palette.createPalette(((UnsignedShortArrayEntry) options.getTag(530)).getUshortValues()));
        }

        tileOptions.setBitsPerChannel((byte)options.getBitsPerSample()[0]);
        // Compression type 0 is chosen for 8 bits per channel and 2 otherwise; the byte is masked
        // so that the comparison is unsigned.
        tileOptions.setCompressionType((tileOptions.getBitsPerChannel() & 0xFF) == 8 ? 0 : 2);

        this.encoder = new RasterImage(tileOptions, width, height);
        this.encoder.initialize(memoryScope, false);
    }

    public void encodeScanline(int[] line, StreamReader reader)
    {
        this.encoder.addScanline(reader, line);

        // Each call subtracts the reader's width times height, so output is written only when
        // these add up exactly to the image size.
        this.remainingPixels -= reader.getWidth() * reader.getHeight();

        if (this.remainingPixels == 0)
        {
            ByteStream stream = new ByteStream();

            try
            {
                this.encoder.writeEoi(stream);

                byte[] bs = stream.toArray();

                this.sink.processBuffer(bs, bs.length);
                // All rows are reported at once, because nothing reaches the sink before the last
                // scanline.
                this.sink.finishRows(this.height);
            }
            finally
            {
                stream.close();
            }
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        if (this.encoder != null)
        {
            this.encoder.dispose();
            this.encoder = null;
        }

        super.releaseManagedResources();
    }
}
