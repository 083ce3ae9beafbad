/*
 * Abstract base for TIFF decoders that decode compressed tiles or strips themselves, paired with
 * the readers from the rowreaders package. decodeRegion chooses a tiled, planar (configuration 2)
 * or chunky reader, runs it through TileProcessor.processWithProgress and disposes it in a finally
 * block. Each reader receives this decoder. Subclasses supply prepareStream and decodeTile, and
 * decodeBytes wraps an in-memory buffer in a ByteStream so that buffers go through the same
 * decodeTile path as streams. The row offset, column offset, tile count and plane index are
 * mutable fields that callers set between calls.
 */
package com.belvovio.metadata.internal.tiff.reader;

import com.belvovio.metadata.internal.core.media.imaging.Int32PixelSink;
import com.belvovio.metadata.internal.core.media.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.media.imaging.PixelRowSink;
import com.belvovio.metadata.internal.core.media.imaging.RawDataSettings;
import com.belvovio.metadata.internal.core.media.imaging.Rectangle;
import com.belvovio.metadata.internal.core.media.imaging.fileformats.tiff.filemanagement.TiffDirectory;
import com.belvovio.metadata.internal.core.media.imaging.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.core.media.imaging.internal.bitstream.BitReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.bytestreams.ByteStream;
import com.belvovio.metadata.internal.core.media.imaging.internal.memory.ResampleContext;
import com.belvovio.metadata.internal.core.media.imaging.internal.processing.DecodedImage;
import com.belvovio.metadata.internal.core.media.imaging.internal.processing.TileProcessor;
import com.belvovio.metadata.internal.core.media.imaging.internal.rowreaders.ChunkyRowReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.rowreaders.ChunkyRowSinkReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.rowreaders.PlanarRowReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.rowreaders.PlanarRowSinkReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.rowreaders.TiledRowReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.rowreaders.TiledRowSinkReader;
import com.belvovio.metadata.internal.core.media.imaging.internal.rows.RowProcessor;
import com.belvovio.metadata.internal.core.media.imaging.internal.streams.RandomAccessStream;
import com.belvovio.metadata.internal.core.media.imaging.internal.tiffbase.TiffDecoderBase;

public abstract class TiffRasterDecoder extends TiffDecoderBase {

    private int rowOffset;
    private int columnOffset;
    private int tileCount;
    /**
     * Read and written only through getPlaneIndex and setPlaneIndex; no other code in this class
     * changes it.
     */
    private int planeIndex;

    protected TiffRasterDecoder(TiffOptions bitsPerSample, int compression, int photometric, LoadOptions startOffset) {
        super(bitsPerSample, compression, photometric, startOffset);
    }

    public final void setRowOffset(int value) {
        rowOffset = value;
    }

    public final void setColumnOffset(int value) {
        columnOffset = value;
    }

    public final void setTileCount(int value) {
        tileCount = value;
    }

    public final int getPlaneIndex() {
        return planeIndex;
    }

    public final void setPlaneIndex(int value) {
        planeIndex = value;
    }

    @Override
    public void decodeRegion(TiffDirectory directory, Rectangle rect, Int32PixelSink pixelOut) {
        int planarConfiguration = getTiffTags().getPlanarConfiguration();
        RowProcessor rowReader;

        // The context is fetched once and shared by whichever pixel-sink reader is built below.
        ResampleContext resources = getSource().getContext();
        // Tiled layout is checked first. A value of 2 selects the planar reader and any other
        // value the chunky reader.
        if (isTiled()) {
            // Unlike the simple tiled reader, this tiled reader also receives rect.
            rowReader = new TiledRowReader(this, directory, pixelOut, rect, resources);
        } else if (planarConfiguration == 2) {
            rowReader = new PlanarRowReader(this, directory,  pixelOut, rect, resources);
        } else {
            rowReader = new ChunkyRowReader(this, directory,  pixelOut, rect, resources);
        }

        // The reader is disposed in finally so that its resources are released even when
        // processing throws.
        try {
            TileProcessor.processWithProgress(rect, rowReader, getLoadOptions());
        } finally {
            rowReader.dispose();
        }
    }

    /**
     * Same reader choice as the overload above, but the readers write raw rows into a PixelRowSink
     * and receive no context.
     */
    @Override
    public void decodeRegion(TiffDirectory directory, Rectangle rect, RawDataSettings rawDataSettings, PixelRowSink pixelOut) {
        RowProcessor rowReader;
        if (isTiled()) {
            rowReader = new TiledRowSinkReader(this, directory,  rawDataSettings, pixelOut);
        } else {
            int planarConfiguration = getTiffTags().getPlanarConfiguration();
            if (planarConfiguration == 2) {
                rowReader = new PlanarRowSinkReader(this, directory,  rawDataSettings, pixelOut, rect);
            } else {
                rowReader = new ChunkyRowSinkReader(this, directory, rawDataSettings, pixelOut, rect);
            }
        }

        try {
            TileProcessor.processWithProgress(rect, rowReader, getLoadOptions());
        } finally {
            rowReader.dispose();
        }
    }

    /**
     * Implemented by subclasses; this class itself never calls it.
     */
    public abstract void prepareStream(BitReader stream);

    /**
     * Decodes extent bytes' worth of data from source; decodeBytes is the in-memory entry point to
     * this method.
     */
    public abstract DecodedImage decodeTile(RandomAccessStream source, int extent);

    /**
     * Wraps buffer in a ByteStream and passes length on as the extent, so decodeBytes(buf, 512)
     * calls decodeTile with an extent of 512.
     */
    public final DecodedImage decodeBytes(byte[] buffer, int length) {
        return decodeTile(new ByteStream(buffer), length);
    }
}
