/*
 * Supplies strip decompression to PredictorTiffReader through an LzwDecoder. initStrip builds and
 * resets a decoder over each strip's feed using the stored predictor. readStripChunk then asks
 * that decoder to decode up to limit bytes into buffer.
 */
package com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.ImageState;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.QrSymbol;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.compressors.LzwDecoder;
import com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;

public class LzwStripReader extends PredictorTiffReader {
    public LzwStripReader(TiffOptions compression, int tileWidth, int tileHeight, QrSymbol pageFinder) {
        super(compression, tileWidth, tileHeight, pageFinder);
    }


    /**
     * Defaults to 0 and is read only in initStrip, so setPredictor must be called before a strip
     * starts to affect that strip.
     */
    private int predictor2;

    public void setPredictor(int predictor) {
        this.predictor2 = predictor;
    }

    private
    com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.compressors.LzwDecoder
            codec;

    @Override
    protected void initStrip(com.belvovio.metadata.internal.imaging.codec.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripDataSource feed) {
        codec = new LzwDecoder(feed, predictor2);
        codec.reset();
    }

    @Override
    protected ImageState readStripChunk(byte[] buffer, int limit) {
        // codec is null until initStrip has run.
        return codec.decode(buffer, limit);
    }
}
