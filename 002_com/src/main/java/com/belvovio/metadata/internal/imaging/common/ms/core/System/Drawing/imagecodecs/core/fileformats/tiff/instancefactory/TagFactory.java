/*
 * Creates an empty TIFF tag object for a given field type code and tag id by looking the type up
 * in a fixed table of creators. The table is filled once by the static initializer when the class
 * loads and is not changed afterwards, so createTag only reads it. Each of the twelve codes maps
 * to one creator. createTag passes only the tag id to that creator, not the type code.
 */
package com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory;

import com.belvovio.metadata.internal.imaging.common.ms.System.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.AsciiTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.ByteTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.DoubleTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.FloatTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.UnsignedLongTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.RationalTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.SignedByteTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.SignedLongTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.SignedRationalTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.SignedShortTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.UnsignedShortTagCreator;
import com.belvovio.metadata.internal.imaging.common.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.instancefactory.creators.UndefinedTagCreator;

/**
 * Represents a factory to create TIFF tags according to the provided tag type.
 */
public class TagFactory {
    /**
     * Keyed by TIFF field type code. Codes 1, 2, 4, 11 and 12 are the values that ByteTag,
     * AsciiTag, UnsignedLongTag, FloatTag and DoubleTag return from getTagType.
     */
    private static final Dictionary<Integer, TagCreator> tagFactories =
            new Dictionary<Integer, TagCreator>();

    static {
        // The codes follow the TIFF field types: 1 BYTE, 2 ASCII, 3 SHORT, 4 LONG, 5 RATIONAL, 6
        // SBYTE, 7 UNDEFINED, 8 SSHORT, 9 SLONG, 10 SRATIONAL, 11 FLOAT and 12 DOUBLE.
        // Registration order does not matter.
        tagFactories.set_Item(2, new AsciiTagCreator());
        tagFactories.set_Item(1, new ByteTagCreator());
        tagFactories.set_Item(12, new DoubleTagCreator());
        tagFactories.set_Item(11, new FloatTagCreator());
        tagFactories.set_Item(4, new UnsignedLongTagCreator());
        tagFactories.set_Item(5, new RationalTagCreator());
        tagFactories.set_Item(6, new SignedByteTagCreator());
        tagFactories.set_Item(3, new UnsignedShortTagCreator());
        tagFactories.set_Item(9, new SignedLongTagCreator());
        tagFactories.set_Item(10, new SignedRationalTagCreator());
        tagFactories.set_Item(8, new SignedShortTagCreator());
        tagFactories.set_Item(7, new UndefinedTagCreator());
    }

    public static TiffTag createTag(int tagType, int tagId)
    {
        // Unregistered type codes such as 0 or 13 return null instead of throwing, so callers must
        // check the result before reading a value into it.
        if (TagFactory.tagFactories.containsKey(tagType))
        {
            return TagFactory.tagFactories.get_Item(tagType).create(tagId);
        }

        return null;
    }
}
