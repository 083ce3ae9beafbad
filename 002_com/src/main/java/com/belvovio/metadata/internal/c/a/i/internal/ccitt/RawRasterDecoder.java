package com.belvovio.metadata.internal.c.a.i.internal.ccitt;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.core.api.imaging.SampleInfo;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.rowfilter.RowFilter;

/**
 * Decoder for raw rectangular TIFF pixel data
 */
public class RawRasterDecoder extends TiffPixelWriters
{
    /**
     * This is a raw-specific object which holds the state for the current (or previous) decode op.
     */
    private RawSink sink;

    /**
     * Decoder object responsible for raster pixel decode.
     */
    private ScanlineWriter decoder;

    public RawRasterDecoder(ImageOptions codecOptions, int imageWidth, int imageHeight)
    {
       super(codecOptions, imageWidth, imageHeight);
    }

    @Override
    public void readRowsInt(int[] data, DoubleIntPair bbox, Rgb4BitPaletteConverter rowProcessor)
    {
        // The decoder is built once, on the first call, and reused afterwards.
        if (this.decoder == null) {
            this.decoder = this.createWriter(this.getCodecOptions(), this.getChunkWidth(), this.getChunkHeight(), this.getFrameCallback());
        }

        // A null data array writes nothing. Otherwise a new sink is made on every call, bound to
        // that call's rowProcessor, unlike the other decoders, which keep the first.
        if (data != null) {
            this.sink = new RawSink(rowProcessor, this.getCodecOptions());
            this.decoder.writeRows(data, bbox, this.sink);
        }
    }

    @Override
    public void readRowsByte(byte[] data, DoubleIntPair bbox, Rgb4BitPaletteConverter rowProcessor, SampleInfo sampleInfo)
    {
        throw new NotSupportedException();
    }

    @Override
    protected void releaseResources()
    {
        // Only the decoder is disposed. The sink is replaced on every read anyway.
        if (this.decoder != null) {
            this.decoder.dispose();
            this.decoder = null;
        }
        super.releaseResources();
    }

    private static class RawSink extends RowFilter<Rgb4BitPaletteConverter> {
        public RawSink(Rgb4BitPaletteConverter rowProcessor, ImageOptions options) {
            super(rowProcessor, options);
        }

        /**
         * Completion is passed straight on without counting or buffering rows.
         */
        @Override
        public void finishRow() {
            // if we reach here, then a full strip/tile has been appended to our pixel data
            this.getSource().finishRow(); // next sink
        }
    }
}
