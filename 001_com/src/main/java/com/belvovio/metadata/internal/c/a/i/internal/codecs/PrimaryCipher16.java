/*
 * Provider for mode 4 at depth 16 that converts pixels with an Rgb16ChannelWriter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.codecs;

import com.belvovio.metadata.internal.shaded.graphics.imaging.ConversionOptions;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelCodecFactory;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3.Rgb16ChannelWriter;

public class PrimaryCipher16 extends BlockCipherBase {
    public PrimaryCipher16(PixelCodecFactory colorEncodingFactory) {
        // Mode and depth are fixed here, while the descriptor's type comes from the factory passed
        // in.
        super((short) 4, 16, colorEncodingFactory);
    }

    @Override
    protected PixelConverter createStream(ConversionOptions options) {
        // Options are ignored, and each create call gets its own writer.
        return new Rgb16ChannelWriter();
    }
}
