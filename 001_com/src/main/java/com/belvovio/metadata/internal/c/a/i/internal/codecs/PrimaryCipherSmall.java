/*
 * Provider for mode 0 at depth 1 that converts pixels with a MonochromeBitPacker.
 */
package com.belvovio.metadata.internal.c.a.i.internal.codecs;

import com.belvovio.metadata.internal.shaded.graphics.imaging.ConversionOptions;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelCodecFactory;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3.MonochromeBitPacker;

public class PrimaryCipherSmall extends BlockCipherBase {
    public PrimaryCipherSmall(PixelCodecFactory colorEncodingFactory) {
        // Mode and depth are fixed here, while the descriptor's type comes from the factory passed
        // in.
        super((short) 0, 1, colorEncodingFactory);
    }

    @Override
    protected PixelConverter createStream(ConversionOptions options) {
        // Options are ignored, and each create call gets its own packer.
        return new MonochromeBitPacker();
    }
}
