/*
 * Classifies image resource ids as path or clipping ids and applies that test to whole sequences.
 * toBlocks turns path records into blocks through BlockConverter, and removePathBlocks drops each
 * block whose id passes isPathResourceId. Both loops build a fresh list in input order and leave
 * their input untouched. They dispose the enumerator in a finally block when it is Disposable, so
 * it is released even if a conversion throws.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagresources;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.psd.internal.layerpaths.PathRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.ki.ImageResourceBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;

import java.util.Iterator;

public final class PathResourceUtil
{

        public static boolean isPathResourceId(short id)
        {
                // Accepts 2000 through 2997 inclusive, plus 2999; 1999, 2998 and 3000 all return
                // false.
                return (id >= 2000 && id <= 2997) || id == 2999;
        }

        public static boolean isClippingPathId(short id)
        {
                // The clipping id is also in the path set, so any id this accepts passes
                // isPathResourceId as well.
                return id == 2999;
        }

        public static GenericList<ImageResourceBlock> toBlocks(Enumerable<PathRecord> resources)
        {
                if (resources == null)
                {
                        throw new ArgumentNullException("resources");
                }

                GenericList<ImageResourceBlock> blocks = new GenericList<ImageResourceBlock>();
                Iterator<PathRecord> iterator = resources.getEnumerator();
                try
                {
                        while (iterator.hasNext())
                        {
                                PathRecord resource = (PathRecord) iterator.next();
                                // A null element makes BlockConverter.toBlock throw, which ends
                                // the loop and returns no list.
                                blocks.addItem(BlockConverter.toBlock(resource));
                        }
                }
                finally
                {
                        if (TypeUtils.is(iterator, Disposable.class))
                                ((Disposable)iterator).dispose();
                }
                return blocks;
        }

        public static GenericList<ImageResourceBlock> removePathBlocks(Enumerable<ImageResourceBlock> blocks)
        {
                if (blocks == null)
                {
                        throw new ArgumentNullException("blocks");
                }


                GenericList<ImageResourceBlock> result = new GenericList<ImageResourceBlock>();
                Iterator<ImageResourceBlock> iterator = blocks.getEnumerator();
                try
                {
                        while (iterator.hasNext())
                        {
                                ImageResourceBlock block = (ImageResourceBlock) iterator.next();
                                // Only ids outside the path set are kept, so an input with no path
                                // blocks comes back as a copy of the same length, and an empty
                                // input gives an empty list.
                                if (!isPathResourceId(block.getId()))
                                                result.addItem(block);
                        }
                }
                finally
                {
                        if (TypeUtils.is(iterator, Disposable.class))
                                ((Disposable)iterator).dispose();
                }
                return result;
        }
}
