/*
 * Resolves a PixelFormatKey to the ImageCodec for that combination of color mode and compression,
 * and runs it. When the class loads, a static initializer pairs each of twelve codec kinds with
 * each of two Report instances and indexes the resulting codecs by the key each one reports.
 * getCodec looks a key up and throws ImageFormatException when nothing is registered for it. read
 * goes through getCodec and passes its stream, header, palette, source and option arguments to the
 * chosen codec unchanged.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.ext.lib.imaging.ColorMap;
import com.belvovio.metadata.internal.ext.lib.imaging.LoadOptions;
import com.belvovio.metadata.internal.ext.lib.imaging.OffsetStream;
import com.belvovio.metadata.internal.ext.lib.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.BitmapCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.ChannelCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.CmykCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.ExtendedReport;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.GrayscaleCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.IndexedCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.LabCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.PackBitsCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.RawImageCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.RgbCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.RunLengthCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.StandardReport;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.ZipCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.codecs.ZipPredictorCodec;
import com.belvovio.metadata.internal.ext.lib.imaging.internal.header.ImageHeader;
import com.belvovio.metadata.internal.ext.lib.imaging.sources.ImageSource;
import com.belvovio.metadata.internal.ext.lib.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.ext.lib.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public final class CodecRegistry {
    /**
     * Shared by every caller; it is filled once in the static block below, keyed by each codec's
     * own getKey() result rather than by any key listed here.
     */
    public static final ItemMap<PixelFormatKey, ImageCodec> codecsByKey;

    static {
        codecsByKey = new ItemMap<PixelFormatKey, ImageCodec>();

        // Each codec kind is built once per Report, so the list ends with 24 codecs: twelve for
        // StandardReport followed by twelve for ExtendedReport.
        Report[] baseCodes = { new StandardReport(), new ExtendedReport() };
        ObjectList<ImageCodec> codecs = new ObjectList<ImageCodec>();
        for (Report code : baseCodes) {
            codecs.addItem(new ChannelCodec(code));
            codecs.addItem(new RunLengthCodec(code));
            codecs.addItem(new ZipCodec(code));
            codecs.addItem(new ZipPredictorCodec(code));
            codecs.addItem(new PackBitsCodec(code));
            codecs.addItem(new CmykCodec(code));
            codecs.addItem(new RgbCodec(code));
            codecs.addItem(new GrayscaleCodec(code));
            codecs.addItem(new IndexedCodec(code));
            codecs.addItem(new BitmapCodec(code));
            codecs.addItem(new LabCodec(code));
            codecs.addItem(new RawImageCodec(code));
        }

        // Codecs are inserted in list order, so if two of them returned equal keys the map would
        // hold a single entry for both.
        Iterator<ImageCodec> iterator = codecs.getEnumerator();
        while (iterator.hasNext()) {
            ImageCodec codec = iterator.next();
            codecsByKey.set_Item(codec.getKey(), codec);
        }
    }

    /**
     * The key is checked with containsKey first, so a missing key and a key mapped to null both
     * end in the exception below; this method never returns null.
     */
    public static ImageCodec getCodec(PixelFormatKey pixelFormatKey) {
        ImageCodec codec = null;

        if (codecsByKey.containsKey(pixelFormatKey)) {
            codec = codecsByKey.get_Item(pixelFormatKey);
        }

        if (codec == null) {
            throw new ImageFormatException("The specified combination of color mode and compression method are not supported.");
        }

        return codec;
    }

    /**
     * An unsupported key throws from getCodec before the stream is read.
     */
    public static CodecResult read(PixelFormatKey key,
                                   OffsetStream stream, long moduleLength, ImageHeader header, ColorMap colorMap,
                                   ImageSource imageSource, ImageSource maskSource, LoadOptions options) {
        ImageCodec codec = getCodec(key);
        return codec.read(stream, moduleLength, header, colorMap, imageSource, maskSource, options);
    }
}
