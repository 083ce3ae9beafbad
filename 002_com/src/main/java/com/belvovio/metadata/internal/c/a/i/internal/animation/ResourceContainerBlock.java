/*
 * Writes a 'shmd' resource block that either holds raw bytes or holds a list of child resource
 * blocks. The constructor starts with a single HeaderBlock child and records it in headerBlock.
 * When rawData is set it replaces the children in both sizing and writing. Otherwise the data is a
 * 4-byte child count followed by each child's data.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.OffsetStream;

public class ResourceContainerBlock extends ResourceBlockBase
{
    private ResourceBlockBase[] children;

    private HeaderBlock headerBlock;

    private byte[] rawData;

    public ResourceContainerBlock()
    {
        this.initChildren();
        // This must follow initChildren, since it searches the children array for the first
        // HeaderBlock.
        this.findHeaderBlock();
    }

    @Override
    public int getSignature()
    {
        return 0x3842494D; // '8BIM'
    }

    @Override
    public int getTag()
    {
        return 0x73686D64; // 'shmd'
    }

    @Override
    public int getDataSize()
    {
        if (this.rawData != null)
        {
            return this.rawData.length;
        }
        else
        {
            // 4 bytes for NumberOfChildren
            int i = 4;

            for (ResourceBlockBase b : this.children)
            {
                // Each child adds its data size plus 16. One HeaderBlock with data size d gives 4
                // + d + 16 before BoxCodec.alignedSize.
                i += b.getDataSize() + 16;
            }

            return BoxCodec.alignedSize(i);
        }
    }

    @Override
    public void writeData(OffsetStream g, int version)
    {
        writeHeader(g);

        if (this.rawData != null)
        {
            g.write(this.rawData);
        }
        else
        {
            // The child count comes first, as the 4 bytes counted at the start of getDataSize.
            g.write(BitConverter.getBytesInt32(this.children.length));

            for (ResourceBlockBase child : this.children)
            {
                child.writeData(g, version);
            }
        }
    }

    private void initChildren()
    {
        HeaderBlock headerBlock = new HeaderBlock();
        this.children = new ResourceBlockBase[]{headerBlock};
    }

    private void findHeaderBlock()
    {
        for (ResourceBlockBase b : this.children)
        {
            if (ObjectConverter.isInstanceOf(b, HeaderBlock.class))
            {
                this.headerBlock = (HeaderBlock)b;

                return;
            }
        }
    }
}
