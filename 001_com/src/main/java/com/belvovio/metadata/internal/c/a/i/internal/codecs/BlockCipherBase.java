/*
 * Builds and initializes pixel codecs for one mode and colour depth. A subclass picks the
 * PixelConverter, the injected factory builds the codec around it, and the base pairs both with a
 * descriptor. Callers read getDescriptor to match a provider, then call create once per stream. A
 * codec that fails to initialize is disposed before the error propagates.
 */
package com.belvovio.metadata.internal.c.a.i.internal.codecs;

import com.belvovio.metadata.internal.shaded.graphics.imaging.ConversionOptions;
import com.belvovio.metadata.internal.shaded.graphics.imaging.SeekableStream;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.codecparams.CodecParameters;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.CodecDescriptor;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelCodec;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelCodecFactory;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelCodecProvider;
import com.belvovio.metadata.internal.shaded.graphics.imaging.internal.pixelcodec.PixelConverter;
import com.belvovio.metadata.internal.shaded.graphics.imaging.system.Disposable;

/// <summary>
/// Базовый класс, создающий кодек через фабрику и инициализирующий его
/// </summary>
abstract class BlockCipherBase implements PixelCodecProvider {
    private final CodecDescriptor descriptor;
    private final PixelCodecFactory factory;

    protected BlockCipherBase(short mode, int colorDepth, PixelCodecFactory factory) {
        // The descriptor combines the subclass's mode, the factory's type and the depth; for
        // example, mode 4 with a factory whose getType is 0 and depth 16 gives (4, 0, 16).
        descriptor = new CodecDescriptor(mode, factory.getType(), colorDepth);
        this.factory = factory;
    }

    /// <summary>
    /// Дескриптор
    /// </summary>
    @Override
    public CodecDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public PixelCodec create(SeekableStream stream, long dataOffset, CodecParameters parameter, ConversionOptions options) {
        // The converter is created first because the factory needs it to build the codec.
        PixelConverter pixelConverter = createStream(options);
        PixelCodec codec = this.factory.createCodec(stream, dataOffset, parameter, pixelConverter);
        // This flag is set only after initialize returns, so the finally block can tell success
        // from a thrown exception; on success the caller owns the codec and must dispose it.
        boolean initialized = false;
        try {
            codec.initialize();
            initialized = true;
            return codec;
        } finally {
            // при неудачной инициализации освобождаем кодек
            if (!initialized) {
                Disposable disposable = (Disposable) ColorMath.safeCast((Object) codec, Disposable.class);
                if (disposable != null)
                    disposable.dispose();
            }
        }
    }

    protected abstract PixelConverter createStream(ConversionOptions options);
}
