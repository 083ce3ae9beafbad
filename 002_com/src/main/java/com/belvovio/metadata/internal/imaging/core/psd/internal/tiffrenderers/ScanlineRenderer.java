/*
 * Decodes strip data through an LzwBitDecoder that readRows creates. The decoder is built from the
 * StripDecoder and the value given to setOffset, so setOffset must be called before readRows to
 * take effect.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers;

import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.buffers.ByteBuffer2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.BitWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.decoders.LzwBitDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.strips.StripDecoder;

public class ScanlineRenderer extends ImageSource {
    private int offset;
    private LzwBitDecoder reader;

    public ScanlineRenderer(TiffOptions tiffOptions, int tileWidth, int tileLength, LoadOptions2 options) {
        super(tiffOptions, tileWidth, tileLength, options);
    }

    public final void setOffset(int value) {
        offset = value;
    }

    @Override
    public void readRows(StripDecoder decoder) {
        reader = new LzwBitDecoder(decoder, offset);
        // The decoder is reset right after construction, before the first decodeFrom call.
        reader.reset();
    }

    @Override
    public BitWriter decodeFrom(ByteBuffer2 source, int count) {
        // count is passed through unchanged to the decoder.
        return reader.decode(source, count);
    }
}
