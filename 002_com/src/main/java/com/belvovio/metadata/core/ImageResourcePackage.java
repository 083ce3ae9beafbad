/*
 * Builds a metadata package from image resource blocks and can turn it back into a list of blocks.
 * Each block is stored as a property keyed by the name of its ID, and toList reads those
 * properties back.
 */
package com.belvovio.metadata.core;

import java.util.Iterator;

/**
 * Image resource metadata package.
 */
public final class ImageResourcePackage extends com.belvovio.metadata.core.CustomPackage
{
    ImageResourcePackage(Iterable<com.belvovio.metadata.core.ImageResourceBlock> blocks)
    {
        super(MetadataType.ImageResourceBlock);
        Iterator iterator = blocks.getIterator();
        try
        {
            while (iterator.hasNext())
            {
                ImageResourceBlock item = (ImageResourceBlock) iterator.next();
                set(item.getID().name(), item);
            }
        }
        finally
        {
            // The finally block runs whether or not the loop throws. So when the iterator is an R,
            // its dispose is reached on failure as well.
            if (com.belvovio.metadata.internal.ported.lib.ms.lang.Operators.is(iterator,
                    com.belvovio.metadata.internal.c.a.ms.e.R.class))
            {
                ((com.belvovio.metadata.internal.c.a.ms.e.R) iterator).dispose();
            }
        }
    }

    /**
     * Returns a read-only list of image resource blocks.
     */
    public final IReadOnlyList<ImageResourceBlock> toList()
    {
        ReadOnlyList<ImageResourceBlock> retList = new ReadOnlyList<ImageResourceBlock>();
        for (MetadataProperty property : this)
        {
            // Properties whose value is null or empty are skipped, so the list holds only entries
            // that can be converted back to blocks.
            if (property.getValue() != null && !property.getValue().isEmpty())
            {
                retList.addItem(property.getValue().<ImageResourceBlock>toClass(ImageResourceBlock.class));
            }
        }
        return retList;
    }

}
