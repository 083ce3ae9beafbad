/*
 * Adapts a StripDataDecoder to the TiffStripDecoder hooks: setup wraps the raw bit reader with the
 * byte-aligned-rows flag and initialises it, and decodeStrip lets it fill the strip buffer. setup
 * must run first, because decodeStrip uses the decoder it creates.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.tiff;

import com.belvovio.metadata.internal.imaging.shared.core.internal.ccitt.BitReader;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.DecodeStatus;
import com.belvovio.metadata.internal.imaging.shared.core.internal.common.PixelOptions;
import com.belvovio.metadata.internal.imaging.shared.core.internal.decoders.StripDataDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.engine.internal.tiffoptions.SizeCalculator;

public class StreamDecoder extends TiffStripDecoder {
    private final boolean byteAligned;
    private StripDataDecoder bitDecoder;

    public StreamDecoder(SizeCalculator sizes, int bpp, int cmp, PixelOptions param, boolean alignedRows) {
        super(sizes, bpp, cmp, param);
        this.byteAligned = alignedRows;
    }

    @Override
    protected void setup(BitReader rawData) {
        this.bitDecoder = new StripDataDecoder(rawData, byteAligned);
        this.bitDecoder.initialize();
    }

    @Override
    protected DecodeStatus decodeStrip(byte[] rgStrip, int length) {
        // Output always starts at index 0 of rgStrip and covers length bytes.
        return this.bitDecoder.decode(rgStrip, 0, length);
    }
}
