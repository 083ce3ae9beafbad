/*
 * Looks up the factory registered for a TIFF field type code and asks it to build a tag object
 * with the given tag id. The table is a static dictionary filled once in the static initializer.
 * Its keys match the codes that the tag value classes return from getTagType, for example 2 for
 * the ASCII factory and 5 for the rational factory. A type code with no factory yields null, so
 * callers must handle unknown types themselves.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagregistry;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.c.a.psd.internal.dictionary.IntKeyDictionary;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.AsciiTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.ByteTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.DoubleTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.FloatTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.IfdTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.UIntTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.RationalTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.SByteTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.SLongTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.SRationalTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.SShortTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.ShortTagFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tagfactories.UndefinedTagFactory;

/// Maps TIFF data type codes to the factories creating their tags.
public final class TiffTagRegistry {
    /**
     * Shared by every call; this class writes to it only in the static block, so after class
     * loading it is only read.
     */
    private static final IntKeyDictionary<TagFactory> registry = new IntKeyDictionary<>();

    static {
        // Each key must equal the getTagType result of the tag class its factory builds, or tags
        // would be recreated with a different type than they report.
        registry.put(2, new AsciiTagFactory());
        registry.put(1, new ByteTagFactory());
        registry.put(12, new DoubleTagFactory());
        registry.put(11, new FloatTagFactory());
        registry.put(4, new UIntTagFactory());
        registry.put(5, new RationalTagFactory());
        registry.put(6, new SByteTagFactory());
        registry.put(3, new ShortTagFactory());
        registry.put(9, new SLongTagFactory());
        registry.put(10, new SRationalTagFactory());
        registry.put(8, new SShortTagFactory());
        registry.put(7, new UndefinedTagFactory());
        registry.put(13, new IfdTagFactory());
    }

    /**
     * Returns null for any unregistered code, such as 0 or 14, instead of throwing; the
     * containsKey check guards the get so create is never called on a missing entry.
     */
    public static TiffTag createTag(int tagType, int tagId) {
        if (registry.containsKey(tagType)) {
            return registry.get(tagType).create(tagId);
        }

        return null;
    }
}
