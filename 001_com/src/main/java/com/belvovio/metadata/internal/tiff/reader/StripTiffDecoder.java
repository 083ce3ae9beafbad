/*
 * Decodes a rectangular region of a TIFF image by choosing a row reader from the image layout and
 * running it through TileProcessor.processWithProgress with the load options. Both decodeRegion
 * overloads pick readers in the same order: a tiled layout is tested first, then planar
 * configuration 2 selects the planar reader, and anything else uses the chunky reader. The first
 * overload writes into an Int32PixelSink and passes the source's context to the reader. The second
 * writes raw rows into a PixelRowSink under RawDataSettings. In both, the reader is closed in a
 * finally block.
 */
package com.belvovio.metadata.internal.tiff.reader;

import com.belvovio.metadata.internal.core.media.imaging.Int32PixelSink;
import com.belvovio.metadata.internal.core.media.imaging.LoadOptions;
import com.belvovio.metadata.internal.core.media.imaging.PixelRowSink;
import com.belvovio.metadata.internal.core.media.imaging.RawDataSettings;
import com.belvovio.metadata.internal.core.media.imaging.Rectangle;
import com.belvovio.metadata.internal.core.media.imaging.fileformats.tiff.filemanagement.TiffDirectory;
import com.belvovio.metadata.internal.core.media.imaging.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.core.media.imaging.internal.processing.TileProcessor;
import com.belvovio.metadata.internal.core.media.imaging.internal.rows.RowProcessor;
import com.belvovio.metadata.internal.core.media.imaging.internal.simplereaders.ChunkyRowReaderSimple;
import com.belvovio.metadata.internal.core.media.imaging.internal.simplereaders.ChunkyRowSinkReaderSimple;
import com.belvovio.metadata.internal.core.media.imaging.internal.simplereaders.PlanarRowReaderSimple;
import com.belvovio.metadata.internal.core.media.imaging.internal.simplereaders.PlanarRowSinkReaderSimple;
import com.belvovio.metadata.internal.core.media.imaging.internal.simplereaders.TiledRowReaderSimple;
import com.belvovio.metadata.internal.core.media.imaging.internal.simplereaders.TiledRowSinkReaderSimple;
import com.belvovio.metadata.internal.core.media.imaging.internal.tiffbase.TiffDecoderBase;

public class StripTiffDecoder extends TiffDecoderBase {

    /**
     * Passes its four arguments straight to TiffDecoderBase; this class keeps no state of its own.
     */
    public StripTiffDecoder(TiffOptions streamStart, int streamDepth, int compression, LoadOptions finalPosition) {
        super(streamStart, streamDepth, compression, finalPosition);
    }

    @Override
    public void decodeRegion(TiffDirectory directory, Rectangle rect, Int32PixelSink pixelOut) {
        // The planar configuration is read before the tiled check, although the tiled branch does
        // not use it.
        int planarConfiguration = getTiffTags().getPlanarConfiguration();
        RowProcessor rowReader;

        if (isTiled()) {
            rowReader = new TiledRowReaderSimple(this, directory, pixelOut, getSource().getContext());
        } else if (planarConfiguration == 2) {
            // Planar configuration 2 selects the planar reader; any other value falls through to
            // the chunky reader.
            rowReader = new PlanarRowReaderSimple(this, directory, pixelOut, rect, getSource().getContext());
        } else {
            rowReader = new ChunkyRowReaderSimple(this, directory, pixelOut, rect, getSource().getContext());
        }

        // processWithProgress walks rect through rowReader; the finally block closes the reader
        // whether processing completes or throws.
        try {
            TileProcessor.processWithProgress(rect, rowReader, getLoadOptions());
        } finally {
            rowReader.close();
        }
    }

    @Override
    public void decodeRegion(TiffDirectory directory, Rectangle rect, RawDataSettings rawDataSettings, PixelRowSink pixelOut) {
        RowProcessor rowReader;

        if (isTiled()) {
            // The tiled sink reader is not given rect, while the planar and chunky sink readers
            // are.
            rowReader = new TiledRowSinkReaderSimple(this, directory, rawDataSettings, pixelOut);
        } else {
            // Unlike the first overload, the planar configuration is read here only when the image
            // is not tiled.
            int planarConfiguration = getTiffTags().getPlanarConfiguration();
            if (planarConfiguration == 2) {
                rowReader = new PlanarRowSinkReaderSimple(this, directory, rawDataSettings, pixelOut, rect);
            } else {
                rowReader = new ChunkyRowSinkReaderSimple(this, directory, rawDataSettings, pixelOut, rect);
            }
        }

        try {
            TileProcessor.processWithProgress(rect, rowReader, getLoadOptions());
        } finally {
            rowReader.close();
        }
    }
}
