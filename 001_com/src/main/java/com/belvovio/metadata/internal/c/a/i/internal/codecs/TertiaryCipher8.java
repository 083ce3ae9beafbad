/*
 * Provider for mode 2 at depth 8 that converts pixels with a PaletteIndexConverter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.codecs;

import com.belvovio.metadata.internal.shaded.graphics.imaging.ConversionOptions;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelCodecFactory;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3.PaletteIndexConverter;

public class TertiaryCipher8 extends BlockCipherBase {
    public TertiaryCipher8(PixelCodecFactory colorEncodingFactory) {
        // Mode and depth are fixed here, while the descriptor's type comes from the factory passed
        // in.
        super((short) 2, 8, colorEncodingFactory);
    }

    @Override
    protected PixelConverter createStream(ConversionOptions options) {
        // This is the one provider that passes the conversion options on to its converter, with a
        // new converter for each create call.
        return new PaletteIndexConverter(options);
    }
}
