/*
 * Builds a lookup table from CodecKey to Watch pixel codecs once, when the class loads, and serves
 * lookups and codec creation from it. The static initializer wraps each of two base codecs,
 * RawPixelCodec and RlePixelCodec, in twelve codec types. Each result is stored under the key it
 * reports. getCodec resolves a key or throws a PsdException, and createCodec passes its remaining
 * arguments to the resolved codec's create.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.codecs;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.engine.psd.sources.StreamSource;

import java.util.Iterator;

/**
 * Represents codec registry.
 */
public final class CodecRegistry {
    /**
     * Written only by the static initializer; getCodec and createCodec only read it afterwards.
     */
    private static final com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.Dictionary<CodecKey, Watch> codecs;

    static {
        codecs = new com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.Dictionary<CodecKey, Watch>();

        // Each base instance is handed to all twelve wrappers built from it, so every wrapper of
        // one base shares that same object.
        BaseCodec[] codecList =
                new BaseCodec[]{new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.RawPixelCodec(), new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.RlePixelCodec()};

        com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList<Watch> list = new com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList<Watch>();
        {
            // Two base codecs times twelve wrappers yields 24 codecs to register.
            for (BaseCodec previousCodec : codecList) {
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.BitmapCodec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.GrayscaleCodec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.Grayscale16Codec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.Grayscale32Codec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.IndexedCodec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.RgbCodec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.Rgb16Codec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.Rgb32Codec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.CmykCodec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.Cmyk16Codec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.LabCodec(previousCodec));
                list.add(new com.belvovio.metadata.internal.imaging.engine.psd.internal.pixelcodecs.Lab16Codec(previousCodec));
            }
        }

        Iterator iterator = list.iterate();
        while (iterator.hasNext()) {
            Watch codec = (Watch) iterator.next();
            // The key is whatever the codec reports, so lookups succeed only for a CodecKey equal
            // to one of these 24 reported keys.
            codecs.set_Item(codec.getKey(), codec);
        }
    }

    public static Watch getCodec(CodecKey key) {
        // Starts as null so a missing key and a key stored with a null value both reach the same
        // exception below.
        Watch codec = null;
        if (codecs.containsKey(key)) {
            codec = codecs.get_Item(key);
        }

        if (codec == null) {
            // Unlike BitCodecRegistry's message, this one names only color mode and compression
            // method, not bit count.
            throw new com.belvovio.metadata.internal.imaging.engine.psd.coreexceptions.imageformats.PsdException("The specified combination of color mode and compression method are not supported.");
        }

        return codec;
    }

    /**
     * The key argument is named compressionMode and selects the codec. The stream, start position,
     * CodecSettings, ColorPalette, both StreamSource values and LoadOptions2 go to create in the
     * same order. An unsupported key throws before create runs.
     */
    public static ModuleContext createCodec(CodecKey compressionMode, RandomAccessStream randomAccessStream, long startPosition,
                                            com.belvovio.metadata.internal.imaging.engine.psd.internal.codecsupport.CodecSettings moduleContext, ColorPalette compressionMode1, StreamSource streamSource, StreamSource streamSource1, LoadOptions2 loadOptions2) {
        return getCodec(compressionMode).create(randomAccessStream, startPosition, moduleContext, compressionMode1, streamSource, streamSource1, loadOptions2);
    }
}
