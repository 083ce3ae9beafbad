/*
 * Decodes planar or tiled pixel data by passing decoded rows through PlanarSink into a RowBuffer
 * sized by rowBufferSize, which feeds the row processor. Whichever of readRowsInt or readRowsByte
 * runs first chooses the writer, a standard or a raw one built from sampleInfo, and builds the
 * chain. Later calls of either method reuse that chain, and releaseResources disposes and clears
 * the writer before the base cleanup.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ccitt;

import com.belvovio.metadata.internal.core.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.core.api.imaging.Rgb4BitPaletteConverter;
import com.belvovio.metadata.internal.core.api.imaging.SampleInfo;
import com.belvovio.metadata.internal.core.api.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.encoding.RowBuffer;
import com.belvovio.metadata.internal.c.a.i.internal.rowfilter.RowFilter;

/**
 * Decoder for Planar / tiled data
 */
public class PlanarRasterDecoder extends TiffPixelWriters {

    /**
     * This is an object which holds the rowWriter state for the current (or previous) decode op.
     */
    private PlanarSink sink;

    /**
     * TIFF spec parameters
     */
    private int bitsPerComponent;
    private int rowBufferSize;
    private int firstRow;
    private int rowCount;
    private int columnCount;

    /**
     * Decoder object responsible for raster pixel decode.
     */
    private ScanlineWriter decoder;

    public PlanarRasterDecoder(ImageOptions codecOptions, int chunkWidth, int chunkHeight) {
        super(codecOptions, chunkWidth, chunkHeight);
    }

    public void setBitsPerComponent(int bitsPerComponent) {
        this.bitsPerComponent = bitsPerComponent;
    }

    /**
     * Must be set before the first read, because the RowBuffer is sized from it only once.
     */
    public void setRowBufferSize(int rowBufferSize) {
        this.rowBufferSize = rowBufferSize;
    }

    public void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    @Override
    public void readRowsInt(int[] data, DoubleIntPair bbox, Rgb4BitPaletteConverter rowProcessor) {
        if (this.decoder == null) {
            this.decoder = this.createWriter(this.getCodecOptions(), this.getChunkWidth(), this.getChunkHeight(), this.getFrameCallback());

            // The row processor given on the first call is kept; later calls ignore theirs.
            RowBuffer nextProcessor = new RowBuffer(rowProcessor, this.rowBufferSize);
            nextProcessor.begin();
            this.sink = new PlanarSink(nextProcessor, this.getCodecOptions());
        }

        this.decoder.writeRows(data, bbox, this.sink);
    }

    @Override
    public void readRowsByte(byte[] data, DoubleIntPair bbox, Rgb4BitPaletteConverter rowProcessor, SampleInfo sampleInfo) {
        if (this.decoder == null) {
            // The raw writer uses sampleInfo to interpret the byte samples; it is read only on
            // this first call.
            this.decoder = this.createRawWriter(this.getCodecOptions(), this.getChunkWidth(), this.getChunkHeight(), sampleInfo, this.getFrameCallback());

            RowBuffer nextProcessor = new RowBuffer(rowProcessor, this.rowBufferSize);
            nextProcessor.begin();
            this.sink = new PlanarSink(nextProcessor, this.getCodecOptions());
        }

        this.decoder.writeRows(data, bbox, this.sink);
    }

    @Override
    protected void releaseResources() {
        if (this.decoder != null) {
            this.decoder.dispose();
            // Nulling lets the next read build a new writer and sink chain.
            this.decoder = null;
        }

        super.releaseResources();
    }

    /**
     * Row filter feeding the RowBuffer that reports each finished row on its own, not a whole
     * strip.
     */
    private static class PlanarSink extends RowFilter<RowBuffer>
    {
        public PlanarSink(RowBuffer sink, ImageOptions options)
        {
            super(sink,options);
        }

        @Override
        public void finishRow()
        {
            // if we reach here, then a full scanline of rows have reached the sink
            this.finishRows(1);
        }
    }
}
