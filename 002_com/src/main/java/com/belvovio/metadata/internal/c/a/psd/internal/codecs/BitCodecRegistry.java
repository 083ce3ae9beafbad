/*
 * Builds a lookup table from CodecKey to BitStream codecs once, when the class loads, and serves
 * lookups and codec creation from it. The static initializer wraps each of two base codecs,
 * RawBitCodec and RleBitCodec, in twelve bit codec types. Each result is registered under the key
 * it reports through getKey. getBitCodec finds a codec by key or throws, and createBitCodec builds
 * an instance from the codec it finds.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codecs;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;

import java.util.Iterator;

/**
 * Represents bit codec registry.
 */
public final class BitCodecRegistry {
    /**
     * Filled only by the static initializer; the two methods below only read it.
     */
    private static final com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.Dictionary<CodecKey, BitStream> bitCodecs;

    static {
        bitCodecs = new com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.Dictionary<CodecKey, BitStream>();

        // Each base codec instance here becomes the inner codec of all twelve wrappers built from
        // it, so one instance is shared by twelve entries.
        BaseBitCodec[] codecList =
                new BaseBitCodec[]{new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.RawBitCodec(), new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.RleBitCodec()};

        com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList<BitStream> list = new com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList<BitStream>();
        {
            // Two base codecs times twelve wrappers gives 24 codecs to register.
            for (BaseBitCodec baseCodec : codecList) {
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.BitmapBitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.GrayscaleBitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.Grayscale16BitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.Grayscale32BitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.IndexedBitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.RgbBitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.Rgb16BitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.Rgb32BitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.CmykBitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.Cmyk16BitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.LabBitCodec(baseCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.bitcodecs.Lab16BitCodec(baseCodec));
            }
        }

        Iterator iterator = list.iterate();
        while (iterator.hasNext()) {
            BitStream bitCodec = (BitStream) iterator.next();
            // The slot comes from the codec's own getKey, so a codec can be reached only through a
            // CodecKey equal to the one it reports.
            bitCodecs.set_Item(bitCodec.getKey(), bitCodec);
        }
    }

    public static BitStream getBitCodec(CodecKey key) {
        // An unregistered key, such as any combination not produced by the 24 codecs above, ends
        // in a PsdException rather than a null return.
        if (bitCodecs.containsKey(key)) {
            return bitCodecs.get_Item(key);
        }

        throw new com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.imageformats.PsdException("The specified combination of color mode, compression method and bits count are not supported.");
    }

    /**
     * Looks up the codec by the CodecKey passed as compressionMode and passes the stream, start
     * position, CodecSettings and ColorPalette to its create in that order. An unsupported key
     * throws before create is reached.
     */
    public static MathUtil2 createBitCodec(CodecKey compressionMode, RandomAccessStream randomAccessStream, long startPosition,
                                           com.belvovio.metadata.internal.imaging.engine.psd.internal.codecsupport.CodecSettings length, ColorPalette spreadEffectStackLevel) {
        return getBitCodec(compressionMode).create(randomAccessStream, startPosition, length, spreadEffectStackLevel);
    }
}
