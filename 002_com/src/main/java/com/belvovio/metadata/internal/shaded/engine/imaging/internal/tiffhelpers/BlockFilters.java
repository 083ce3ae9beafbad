/*
 * Classifies image resource blocks by id and converts path resources into blocks. toBlocks turns
 * each path resource into a block through ResourceConverter. filterBlocks drops every block whose
 * id falls in the path range and keeps the rest. Together they let a caller strip old path blocks
 * and then append fresh ones.
 */
package com.belvovio.metadata.internal.shaded.engine.imaging.internal.tiffhelpers;

import com.belvovio.metadata.internal.shaded.engine.imaging.fileformats.tiff.pathresources.PathResource;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources.ImageResourceBlock;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.Disposable;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.shaded.engine.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

public final class BlockFilters {
    // Path resource block ids: 2000..2997, plus 2999
    public static boolean isKnownBlockType(short type) {
        return (type >= 2000 && type <= 2997) || type == 2999;
    }

    /**
     * Only 2999 counts; ResourceConverter uses this test to choose the name-only layout instead of
     * the compressed one.
     */
    public static boolean isTerminatorType(short type) {
        return type == 2999;
    }

    public static ObjectList<ImageResourceBlock> toBlocks(Enumerable<PathResource> resources) {
        if (resources == null) {
            throw new ArgumentNullException("resources");
        }

        ObjectList<ImageResourceBlock> blocks = new ObjectList<>();
        Iterator iterator = resources.iterator();

        // If a conversion throws, the finally step still disposes a Disposable iterator and the
        // exception propagates, so no partial list is returned.
        try {
            while(iterator.hasNext()) {
                PathResource resource = (PathResource)iterator.next();
                blocks.addItem(ResourceConverter.toBlock(resource));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        return blocks;
    }

    public static ObjectList<ImageResourceBlock> filterBlocks(Enumerable<ImageResourceBlock> blocks) {
        if (blocks == null) {
            throw new ArgumentNullException("blocks");
        }

        ObjectList<ImageResourceBlock> result = new ObjectList<>();
        Iterator iterator = blocks.iterator();

        try {
            while(iterator.hasNext()) {
                ImageResourceBlock block = (ImageResourceBlock)iterator.next();
                // The test is inverted: blocks in the path range, including the terminator, are
                // dropped, and all others are kept in their original order.
                if (!isKnownBlockType(block.getId())) {
                    result.addItem(block);
                }
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        return result;
    }
}
