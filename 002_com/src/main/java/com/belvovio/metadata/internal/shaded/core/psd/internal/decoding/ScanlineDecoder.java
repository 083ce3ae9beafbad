/*
 * Feeds strip decoding through a BitReaderLzwDecoder built over the strip reader. setBitsPerPixel
 * must be called before init, because init builds the decoder with that value and starts it. Each
 * later init replaces the decoder, and decodeStrip forwards to whichever decoder is current.
 */
package com.belvovio.metadata.internal.shaded.core.psd.internal.decoding;

import com.belvovio.metadata.internal.shaded.core.psd.internal.strips.BitStreamReader;
import com.belvovio.metadata.internal.shaded.core.psd.internal.tiffoptions.TiffOptions;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.ColorKey;
import com.belvovio.metadata.internal.shaded.core.psd.internal.imaging.SettingsState;
import com.belvovio.metadata.internal.shaded.core.psd.internal.lzw.BitReaderLzwDecoder;

/**
 * Decodes strip data through a {@link BitReaderLzwDecoder}.
 */
public class ScanlineDecoder extends StripRegionDecoder {
    private int bitsPerPixel;
    private BitReaderLzwDecoder decoder;

    public ScanlineDecoder(TiffOptions options, int width, int height, ColorKey transparency) {
        super(options, width, height, transparency);
    }

    public void setBitsPerPixel(int value) {
        this.bitsPerPixel = value;
    }

    @Override
    protected void init(BitStreamReader reader) {
        // A new decoder is built on every init, so a reseek to another strip begins with a new
        // decoder object.
        this.decoder = new BitReaderLzwDecoder(reader, this.bitsPerPixel);
        this.decoder.start();
    }

    @Override
    protected SettingsState decodeStrip(byte[] data, int length) {
        return this.decoder.decodeStrip(data, length);
    }
}
