/*
 * Reads and rewrites the path records packed inside a TIFF tag whose value is a serialized list of
 * image resource blocks, and offers tag lookup helpers. getTagResources decodes the tag bytes with
 * ImageResourceSerializer, keeps the blocks with path ids and converts them through
 * BlockConverter. setTagResources decodes the same bytes, drops the old path blocks, appends the
 * new ones and writes the bytes back into the tag. The search helpers walk an enumerator and
 * dispose it in a finally block when it is Disposable.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagresources;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.TiffTag;
import com.belvovio.metadata.internal.c.a.psd.internal.tagvalues.ByteTagValue;
import com.belvovio.metadata.internal.c.a.psd.internal.layerpaths.PathRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.ki.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.ki.ImageResourceSerializer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;

import java.util.Iterator;

public final class TiffTagUtil
{

        public static GenericList<TiffTag> filterTagsById(Enumerable<TiffTag> tags, int tagId)
        {
                if (tags == null)
                {
                        throw new ArgumentNullException("tags");
                }

                GenericList<TiffTag> result = new GenericList<TiffTag>();
                Iterator<TiffTag> iterator = tags.getEnumerator();
                try
                {
                        while (iterator.hasNext())
                        {
                                TiffTag tag = (TiffTag) iterator.next();
                                // Matching is by id alone, so tags of any subclass are kept, in
                                // the order they are enumerated.
                                if (tag.getTagId() == tagId)
                                {
                                        result.addItem(tag);
                                }
                        }
                }
                finally
                {
                        if (TypeUtils.is(iterator, Disposable.class))
                                ((Disposable)iterator).dispose();
                }
                return result;
        }

        public static ByteTagValue getOrAddTag(GenericList<TiffTag> tags, int tagId)
        {
                if (tags == null)
                        throw new ArgumentNullException("tags");
                // The lookup needs both the ByteTagValue type and the id. A tag with this id but
                // another type is skipped, and a new one is then added beside it.
                ByteTagValue imageTag = findTag(ByteTagValue.class, tags, tagId);
                if (imageTag != null)
                        return imageTag;
                ByteTagValue tag = new ByteTagValue(tagId);
                // The new tag is appended to the caller's list, so this method changes its
                // argument when nothing is found.
                tags.addItem(tag);
                return tag;
        }

        public static GenericList<PathRecord> getTagResources(TiffTag tag)
        {
                if (tag == null)
                {
                        throw new ArgumentNullException("tag");
                }

                GenericList<PathRecord> resources = new GenericList<PathRecord>();
                // A tag with no value gives no blocks, so the result is then an empty list.
                GenericList<ImageResourceBlock> blocks = getTagBlocks(tag);
                Iterator<ImageResourceBlock> iterator = blocks.getListEnumerator();
                try
                {
                        while (iterator.hasNext())
                        {
                                ImageResourceBlock block = (ImageResourceBlock) iterator.next();
                                // Blocks without a path id stay in the tag bytes but are not
                                // returned.
                                if (PathResourceUtil.isPathResourceId(block.getId()))
                                                resources.addItem(BlockConverter.toResource(block));
                        }
                }
                finally
                {
                        if (TypeUtils.is(iterator, Disposable.class))
                                ((Disposable)iterator).dispose();
                }
                return resources;
        }

        public static void setTagResources(TiffTag tag, Enumerable<PathRecord> resources)
        {
                if (tag == null)
                {
                        throw new ArgumentNullException("tag");
                }

                if (resources == null)
                {
                        throw new ArgumentNullException("resources");
                }
                GenericList<ImageResourceBlock> blocks = getTagBlocks(tag);
                // All conversion happens before setValue, so a null record in resources throws
                // while the tag still holds its old bytes.
                GenericList<ImageResourceBlock> nonPathBlocks = PathResourceUtil.removePathBlocks(blocks);
                // New path blocks go after every kept block, so path blocks end up last whatever
                // their earlier position. An empty resources sequence only strips the path blocks.
                nonPathBlocks.addRange(PathResourceUtil.toBlocks(resources));
                tag.setValue(ImageResourceSerializer.writeBlocks(nonPathBlocks));
        }

        public static <T extends TiffTag> T findTag(Class<T> type, Enumerable<TiffTag> tags, int tagId)
        {
                if (tags == null)
                {
                        throw new ArgumentNullException("tags");
                }

                Iterator<TiffTag> iterator = tags.getEnumerator();
                try
                {
                        TiffTag tag;
                        // The loop ends either on an exhausted enumerator, returning null, or on
                        // the first tag that has both the type and the id. The finally block still
                        // runs on both returns.
                        do
                        {
                                if (!iterator.hasNext())
                                        return null;
                                tag = (TiffTag)iterator.next();
                        }
                        while (!TypeUtils.isOfType(tag, type) || tag.getTagId() != tagId);
                        // The cast to T rests on the isOfType check in the loop condition.
                        return (T) tag;
                }
                finally
                {
                        if (TypeUtils.is(iterator, Disposable.class))
                                ((Disposable)iterator).dispose();
                }
        }

        private static GenericList<ImageResourceBlock> getTagBlocks(TiffTag tag)
        {
                // The tag value is handed to the serializer as a byte array; a null value gives a
                // fresh empty list instead of a parse.
                if (tag.getValue() != null)
                        return ImageResourceSerializer.readBlocks(TypeUtils.as(tag.getValue(), byte[].class));
                return new GenericList<ImageResourceBlock>();
        }
}
