/*
 * Reads and rewrites path resources stored inside a TIFF tag whose value is a serialized sequence
 * of image resource blocks, and finds tags in a tag list. getResources parses the tag value with
 * ImageResourceSerializer, keeps the blocks with path-range ids and converts them. setResources
 * parses the same value, drops those blocks, appends the newly converted resources and writes the
 * serialized bytes back. Each loop disposes its iterator in a finally step when the iterator is
 * Disposable.
 */
package com.belvovio.metadata.internal.shaded.engine.imaging.internal.tiffhelpers;

import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.shaded.engine.imaging.fileformats.tiff.pathresources.PathResource;
import com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes.TiffTagValue;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources.ImageResourceBlock;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources.ImageResourceSerializer;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.Disposable;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public final class TiffTagHelper {
    public static ObjectList<TiffDataType> filterTagsById(Enumerable<TiffDataType> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }

        ObjectList<TiffDataType> result = new ObjectList<>();
        Iterator iterator = tags.iterator();

        try {
            while(iterator.hasNext()) {
                TiffDataType tag = (TiffDataType)iterator.next();
                if (tag.getTagId() == tagId) {
                    result.addItem(tag);
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        return result;
    }

    /**
     * Returns the first TiffTagValue with the given id, or creates one and appends it to the list,
     * so the passed list is changed on a miss.
     */
    public static TiffTagValue getOrAddTagType(ObjectList<TiffDataType> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        } else {
            TiffTagValue tag = findTag(TiffTagValue.class, tags, tagId);
            if (tag != null) {
                return tag;
            } else {
                tag = new TiffTagValue(tagId);
                tags.addItem(tag);
                return tag;
            }
        }
    }

    public static ObjectList<PathResource> getResources(TiffDataType tag) {
        if (tag == null) {
            throw new ArgumentNullException("tag");
        }

        ObjectList<PathResource> result = new ObjectList<>();
        // Blocks outside the path range are skipped. A tag with no value, which getBlocks reads as
        // an empty list, gives an empty result.
        Iterator iterator = getBlocks(tag).listIterator();

        try {
            while(iterator.hasNext()) {
                ImageResourceBlock block = (ImageResourceBlock)iterator.next();
                if (BlockFilters.isKnownBlockType(block.getId())) {
                    result.addItem(ResourceConverter.toResource(block));
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        return result;
    }

    public static void setResources(TiffDataType tag, Enumerable<PathResource> resources) {
        if (tag == null) {
            throw new ArgumentNullException("tag");
        }

        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        // Replaces rather than merges: every old path block is removed first, then the new ones
        // are appended after the surviving blocks in their enumeration order. An empty resources
        // sequence therefore clears all path blocks.
        ObjectList<ImageResourceBlock> blocks = BlockFilters.filterBlocks(getBlocks(tag));
        blocks.addRange(BlockFilters.toBlocks(resources));
        tag.setValue(ImageResourceSerializer.serializeBlocks(blocks));
    }

    public static <T extends TiffDataType> T findTag(Class<T> type, Enumerable<TiffDataType> tags, int tagId) {
        if (tags == null) {
            throw new ArgumentNullException("tags");
        }
        Iterator iterator = tags.iterator();

        try {
            TiffDataType tag;

            // The loop runs until a tag matches both the requested class and the id, returns the
            // first such tag, and returns null if the enumeration runs out.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                tag = (TiffDataType)iterator.next();
            } while(!ObjectConverter.isInstanceOf(tag, type) || tag.getTagId() != tagId);

            return (T) tag;
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }
    }

    private static ObjectList<ImageResourceBlock> getBlocks(TiffDataType tag) {
        // A null value is treated as having no blocks; otherwise the value is coerced to a byte
        // array before it is parsed.
        return tag.getValue() != null ? ImageResourceSerializer.parseBlocks(ObjectConverter.coerceTo(tag.getValue(), byte[].class)) : new ObjectList<ImageResourceBlock>();
    }
}
