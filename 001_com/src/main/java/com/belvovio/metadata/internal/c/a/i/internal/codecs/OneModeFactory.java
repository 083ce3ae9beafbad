/*
 * Factory of type 1 that wraps the stream, data offset, parameters and converter in a OneModeCodec
 * without initializing it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.codecs;

import com.belvovio.metadata.internal.shaded.graphics.imaging.SeekableStream;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codecparams.CodecParameters;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.OneModeCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelCodecFactory;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelConverter;

public class OneModeFactory implements PixelCodecFactory {
    @Override
    public short getType() {
        // This value becomes the type part of the descriptor of every BlockCipherBase built with
        // this factory.
        return 1;
    }

    @Override
    public PixelCodec createCodec(SeekableStream stream, long dataOffset, CodecParameters parameter, PixelConverter pixelConverter) {
        // Initialization is left to the caller; BlockCipherBase.create calls initialize right
        // after this.
        return new OneModeCodec(stream, dataOffset, parameter, pixelConverter);
    }
}
