/*
 * Tries a fixed list of parsers on a byte buffer in turn and returns the entries from the first
 * one that succeeds. Each parser appends into a shared one-element holder array and reports
 * success through its return value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exifparsers;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.imaging.internal.tiff.TiffDataType2;

public class ImageLoader
{
    /**
     * Order matters here. TiffParser reads from offset 0 and runs first, so the later parsers are
     * tried only when it fails.
     */
    private static ObjectList<ImageParser> parsers = new ObjectList<>();

    static
    {
        parsers.addItem(new TiffParser());
        parsers.addItem(new PrefixedTiffParser());
        parsers.addItem(new PrefixedExifParser());
        parsers.addItem(new SignatureSwitchParser());
        parsers.addItem(new StringPrefixParser());
        parsers.addItem(new ShortSignatureParser());
        parsers.addItem(new PrefixPatternParser());
    }

    public static TiffDataType2[] load(byte[] data, boolean isBigEndian)
    {
        // A one-element array wraps the list, so each parser appends to the same list through its
        // parameter.
        ObjectList<TiffDataType2>[] list = new ObjectList[] { new ObjectList<TiffDataType2>() };
        // the first parser that succeeds supplies the result
        for(ImageParser parser : parsers) {
            if (parser.parse(data, isBigEndian, list))
                return list[0].toArray(new TiffDataType2[0]);
        }
        // Reached only when every parser returned false, in which case callers get null rather
        // than an empty array.
        return null;
    }
}
