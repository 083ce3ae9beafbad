/*
 * Turns a numeric data type id and a tag number into a new tag value object. It looks the id up in
 * a static map of factories that is built once when the class loads, then asks the matching
 * factory to create the value. An id with no factory yields null rather than an exception, so
 * callers must check the result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactory;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.ArrayTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.AsciiTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.ByteArrayTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.FloatTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.IntArrayTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.LongArrayTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.RationalArrayTagFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.SignedByteTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.SignedLongTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.SignedRationalTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.SignedShortTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagfactories.UndefinedTagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tifftypes.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

public class TiffValueFactory
{
    // Maps a tiff data type id to the factory that creates its tag values.
    private final static Dictionary2<Integer, TagFactory> factories;

    static{
        // Each id from 1 to 12 gets exactly one factory. That single instance per id is shared by
        // every later createValue call, so factories are reused and never rebuilt.
        factories = new Dictionary2<Integer, TagFactory>();
        factories.set_Item(2, new AsciiTagValue());
        factories.set_Item(1, new ByteArrayTagFactory());
        factories.set_Item(12, new ArrayTagValue());
        factories.set_Item(11, new FloatTagValue());
        factories.set_Item(4, new LongArrayTagFactory());
        factories.set_Item(5, new RationalArrayTagFactory());
        factories.set_Item(6, new SignedByteTagValue());
        factories.set_Item(3, new IntArrayTagFactory());
        factories.set_Item(9, new SignedLongTagValue());
        factories.set_Item(10, new SignedRationalTagValue());
        factories.set_Item(8, new SignedShortTagValue());
        factories.set_Item(7, new UndefinedTagValue());
    }

    /**
     * containsKey is checked first so that an unregistered id, such as 0 or 13, never reaches
     * create; for example, id 5 goes to RationalArrayTagFactory with the given tag.
     */
    public static TiffDataType2 createValue(int typeId, int tag) {
        if (factories.containsKey(typeId)) {
            return factories.get_Item(typeId).create(tag);
        }

        // Null is the only signal of an unsupported id; nothing is thrown or logged here.
        return null;
    }
}
