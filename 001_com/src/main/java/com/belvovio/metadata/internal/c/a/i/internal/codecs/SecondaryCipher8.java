/*
 * Provider for mode 1 at depth 8 that converts pixels with a Gray8Converter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.codecs;

import com.belvovio.metadata.internal.shaded.graphics.imaging.ConversionOptions;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelCodecFactory;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3.Gray8Converter;

public class SecondaryCipher8 extends BlockCipherBase {
    public SecondaryCipher8(PixelCodecFactory colorEncodingFactory) {
        // Mode and depth are fixed here, while the descriptor's type comes from the factory passed
        // in.
        super((short) 1, 8, colorEncodingFactory);
    }

    @Override
    protected PixelConverter createStream(ConversionOptions options) {
        // Options are ignored, and each create call gets its own converter.
        return new Gray8Converter();
    }
}
