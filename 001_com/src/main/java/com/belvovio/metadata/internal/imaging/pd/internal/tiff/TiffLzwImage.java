/*
 * Supplies the LZW step for TiffCompressedImage: initDecoder creates a TiffLzwDecoder over the
 * reader using the current predictor value and sets it up, and decodeBlock passes each buffer and
 * length to it.
 */
package com.belvovio.metadata.internal.imaging.pd.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.codec.TiffLzwDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.bitstream.CompressedStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DecodeResult;

public class TiffLzwImage extends TiffCompressedImage {

    private int predictor;
    /**
     * Null until initDecoder runs.
     */
    private TiffLzwDecoder decoder;

    public TiffLzwImage(TiffOptions2 options, int left, int top, ColorInfo background) {
        super(options, left, top, background);
    }

    public int getPredictor() {
        return predictor;
    }

    /**
     * Read only in initDecoder, so a value set afterwards does not reach an existing decoder.
     */
    public void setPredictor(int value) {
        predictor = value;
    }

    @Override
    protected void initDecoder(CompressedStreamReader reader) {
        decoder = new TiffLzwDecoder(reader, predictor);
        decoder.setup();
    }

    @Override
    protected DecodeResult decodeBlock(byte[] buffer, int length) {
        return decoder.decode(buffer, length);
    }
}
