/*
 * Supplies strip decompression to PredictorTiffReader through a ZlibInflater. initStrip builds a
 * new inflater over each strip's feed, passes it the two-dimensional flag fixed at construction,
 * and resets it. readStripChunk then has that inflater decompress up to limit bytes into the
 * caller's buffer. initStrip has to run first, since codec is null until then.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ImageState;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.QrSymbol;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.compressors.ZlibInflater;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;

public class CcittStripReader extends PredictorTiffReader {

    /**
     * Set once in the constructor and given to every inflater that initStrip creates.
     */
    private final boolean twoDimensional;

    public CcittStripReader(TiffOptions config, int pixelSize, int colorCount, QrSymbol pageFinder, boolean twoDims) {
        super(config, pixelSize, colorCount, pageFinder);

        twoDimensional = twoDims;
    }

    @Override
    protected void initStrip(com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripDataSource feed) {
        codec = new ZlibInflater(feed, twoDimensional);
        codec.reset();
    }

    private
    com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.compressors.ZlibInflater
            codec;

    @Override
    protected ImageState readStripChunk(byte[] buffer, int limit) {
        // Output always starts at index 0 of buffer.
        return codec.decompress(buffer, 0, limit);
    }
}
