/*
 * Base for maker-note readers. It indexes the given tags by id once, at construction. Subclasses
 * fetch tags through lookupTag and build their name/value pairs in getTags.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.makernote2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.containers.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.NameValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

public abstract class EntryReader {
    private final Dictionary2<TiffTag> tagsById;

    protected EntryReader(TiffTag[] tags) {
        this.tagsById = indexById(tags);
    }

    public abstract NameValuePair[] getTags();

    /**
     * Out-parameter lookup: on a hit the tag is stored in result[0] and true is returned; on a
     * miss result[0] becomes null. If the runtime array type is narrower than the stored tag, the
     * store throws ArrayStoreException.
     */
    protected final<T extends TiffTag> boolean lookupTag(int id, T[] result) {
        TiffTag[] tmpResult = { null };
        if (tagsById.tryGetValue(id, tmpResult)) {
            result[0] = (T) tmpResult[0];
            return true;
        } else {
            result[0] = null;
            return false;
        }
    }

    /**
     * Adds each tag under its getId() value; a null tags array throws NullPointerException in the
     * loop.
     */
    private static Dictionary2<TiffTag> indexById(TiffTag[] tags) {
        final Dictionary2<TiffTag> dictionary = new Dictionary2<>();
        for (final TiffTag tag : tags)
            dictionary.add(tag.getId(), tag);

        return dictionary;
    }
}
