/*
 * Supplies LZW decompression to the shared strip-reading loop in StripReader. That loop calls
 * initDecoder each time it restarts at a strip, which builds a new LzwBlockDecoder over the strip
 * layout with the configured minimum code size and resets it. decodeStrip then asks that decoder
 * for the next run of bytes.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.tiffreaders;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.DecodeResult;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.common.FillColor;
import com.belvovio.metadata.internal.c.a.e.internal.compression.LzwBlockDecoder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.strips.StripLayout;
import com.belvovio.metadata.internal.tiff.options.TiffOptions;

public class LzwStripReader extends StripReader {
    private LzwBlockDecoder lzw;
    /**
     * Passed to every new decoder; it stays 0 unless setMinCodeSize is called before the first
     * initDecoder.
     */
    private int minCodeSize;


    public LzwStripReader(TiffOptions options, int width, int height, FillColor fillColor) {
        super(options, width, height, fillColor);
    }


    public void setMinCodeSize(int minCodeSize) {
        this.minCodeSize = minCodeSize;
    }


    @Override
    protected void initDecoder(StripLayout streamHolder) {
        this.lzw = new LzwBlockDecoder(streamHolder, this.minCodeSize);
        this.lzw.reset();
    }


    @Override
    protected DecodeResult decodeStrip(byte[] buffer, int length) {
        return this.lzw.decode(buffer, length);
    }
}
