/*
 * Supplies the Deflate step for TiffCompressedImage: initDecoder wraps the reader in a
 * TiffDeflateDecoder built with the legacyMode flag and sets it up, and decodeBlock hands each
 * buffer to that decoder.
 */
package com.belvovio.metadata.internal.imaging.pd.internal.tiff;

import com.belvovio.metadata.internal.c.a.pd.internal.codec.TiffDeflateDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.bitstream.CompressedStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff2.TiffOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.ColorInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.palette.DecodeResult;

public class TiffDeflateImage extends TiffCompressedImage {

    private final boolean legacyMode;
    /**
     * Null until initDecoder runs, so decodeBlock must come after it.
     */
    private TiffDeflateDecoder decoder;

    public TiffDeflateImage(TiffOptions2 options, int left, int top, ColorInfo background, boolean legacyMode) {
        super(options, left, top, background);

        this.legacyMode = legacyMode;
    }

    @Override
    protected void initDecoder(CompressedStreamReader reader) {
        decoder = new TiffDeflateDecoder(reader, legacyMode);
        decoder.setup();
    }

    @Override
    protected DecodeResult decodeBlock(byte[] buffer, int length) {
        // Passes the whole buffer from offset 0 together with the caller's length.
        return decoder.decode(buffer, 0, length);
    }

}
