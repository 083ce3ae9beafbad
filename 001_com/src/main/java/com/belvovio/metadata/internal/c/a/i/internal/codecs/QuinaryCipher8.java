/*
 * Provider for mode 3 at depth 8 that converts pixels with a ChannelByteWriter.
 */
package com.belvovio.metadata.internal.c.a.i.internal.codecs;

import com.belvovio.metadata.internal.shaded.graphics.imaging.ConversionOptions;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelCodecFactory;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.pixelconvert3.ChannelByteWriter;

public class QuinaryCipher8 extends BlockCipherBase {
    public QuinaryCipher8(PixelCodecFactory colorEncodingFactory) {
        // Mode and depth are fixed here, while the descriptor's type comes from the factory passed
        // in.
        super((short) 3, 8, colorEncodingFactory);
    }

    @Override
    protected PixelConverter createStream(ConversionOptions options) {
        // Options are ignored, and each create call gets its own writer.
        return new ChannelByteWriter();
    }
}
