/*
 * Builds, once at class load, a lookup table from a ColorKey (color mode, compression method, bits
 * count) to the channel codec that handles that combination, and hands out raster region
 * processors from it. The static block pairs each of two codec stencils with twelve codec types,
 * which gives 24 codec instances, and files each one under the key that codec reports. getCodec
 * looks a key up and throws ImageFormatException for any combination missing from the table.
 * decode is getCodec followed by createProcessor on the codec it finds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.BitmapCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.Cmyk16Codec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.CmykCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.Grayscale16Codec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.Grayscale32Codec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.GrayscaleCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.IndexedCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.Lab16Codec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.LabCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.RawCodecStencil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.Rgb16Codec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.Rgb32Codec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.RgbCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.RleCodecStencil;
import com.belvovio.metadata.internal.c.a.pd.internal.formaterrors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;

import java.util.Iterator;

public final class CodecRegistry {

    /**
     * Shared static table, filled only by the static block. Lookups rely on ColorKey.equals and
     * hashCode, so keys match by value, not by identity.
     */
    private static final Dictionary2<ColorKey, ChannelCodec> CODECS = new Dictionary2<ColorKey, ChannelCodec>();

    static {
        CodecStencil[] stencilAvaliableCodecs = {
                new RawCodecStencil(),
                new RleCodecStencil()
        };

        ObjectList<ChannelCodec> availableCodecs = new ObjectList<ChannelCodec>();
        // Every codec type is built once per stencil, so each color format gets its own instance
        // for whichever compression a stencil supplies.
        for (CodecStencil stencil : stencilAvaliableCodecs) {
            availableCodecs.addItem(new BitmapCodec(stencil));
            availableCodecs.addItem(new GrayscaleCodec(stencil));
            availableCodecs.addItem(new Grayscale16Codec(stencil));
            availableCodecs.addItem(new Grayscale32Codec(stencil));
            availableCodecs.addItem(new IndexedCodec(stencil));
            availableCodecs.addItem(new Rgb16Codec(stencil));
            availableCodecs.addItem(new Rgb32Codec(stencil));
            availableCodecs.addItem(new CmykCodec(stencil));
            availableCodecs.addItem(new Cmyk16Codec(stencil));
            availableCodecs.addItem(new LabCodec(stencil));
            availableCodecs.addItem(new Lab16Codec(stencil));
            availableCodecs.addItem(new RgbCodec(stencil));
        }

        Iterator iterator = availableCodecs.iterator();
        while (iterator.hasNext()) {
            ChannelCodec item = (ChannelCodec) iterator.next();
            // Entries are stored under the key each codec computes for itself; the registry never
            // builds keys of its own.
            CODECS.set_Item(item.getKey(), item);
        }
    }

    private CodecRegistry() {
    }

    /**
     * containsKey is checked first so that an unsupported key surfaces as an ImageFormatException
     * with a readable message, rather than as whatever get_Item does on a missing key.
     */
    public static ChannelCodec getCodec(ColorKey key) {
        if (CodecRegistry.CODECS.containsKey(key)) {
            return CodecRegistry.CODECS.get_Item(key);
        }

        throw new ImageFormatException("The specified combination of color mode, compression method and bits count are not supported.");
    }

    /**
     * Fails with the same ImageFormatException as getCodec when the key has no codec. Otherwise
     * the buffer, starting position, fill tree and palette pass unchanged to the codec's
     * createProcessor.
     */
    public static RegionProcessor decode(ColorKey key, DataStream buffer, long position, FillNode itree, Palette palette) {
        return getCodec(key).createProcessor(buffer, position, itree, palette);
    }
}
