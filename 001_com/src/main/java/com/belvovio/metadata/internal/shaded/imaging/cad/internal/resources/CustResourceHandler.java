/*
 * Recognises a descriptor resource with the same two-constant check, then reads the block's bytes
 * twice: once as a raw copy of the whole length-counted body, and once field by field into a
 * DescriptorResource. read records the body start and rewinds to it after the raw copy. It checks
 * the version, lets readDescriptor fill the header and items, and finally seeks to the body end so
 * the caller always resumes just after the block.
 */
package com.belvovio.metadata.internal.shaded.imaging.cad.internal.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.shaded.imaging.cad.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.psd.DescriptorResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.TaggedBlockReader;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public class CustResourceHandler implements ResourceHandler {
    @Override
    public final boolean canRead(StreamContainer container, int resourceId) {
        boolean canRead = false;
        byte[] buffer = new byte[8];
        if (container.read(buffer) == 8) {
            int sig = ByteConverter.readInt32(buffer, 0);
            int id = ByteConverter.readInt32(buffer, 4);
            canRead = (sig == 943868237) && (1668641652 == id);
        }
        return canRead;
    }

    @Override
    public final ImageResource read(StreamContainer container, int resourceId) {
        container.seek(8, 0);
        byte[] buf = PsdIoHelper.readBytes(container, 8);
        // The first int of these eight bytes is ignored; the body length is the second.
        int nameLength = ByteConverter.readInt32(buf, 4);
        long startPos = container.getPosition();
        byte[] resourceData = PsdIoHelper.readBytes(container, nameLength);
        // Rewinding is required because the raw copy consumed the body, and the version and
        // descriptor fields are parsed from its first bytes.
        container.seek(startPos, 0);
        int version = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        if (version != 16) {
            throw new PsdImageException("Wrong descriptor version specified for Cust resource");
        }

        DescriptorResource res = new DescriptorResource(resourceData);
        DescriptorResource[] holder = new DescriptorResource[]{res};
        readDescriptor(container, holder);
        res = holder[0];
        // Seeking by the raw length rather than by what readDescriptor consumed puts the stream at
        // the body end; a start of 16 with length 100 ends at 116.
        container.seek(startPos + resourceData.length, 0);
        return res;
    }

    private static void readDescriptor(StreamContainer container, DescriptorResource[] holder) {
        // Name, class id and item count must be read in this order, because each read starts where
        // the previous one stopped; a count of zero or less adds no items.
        String name = PsdIoHelper.readUtf16BlockSwapped(container);
        byte[] mainClass = PsdIoHelper.readLengthPrefixedBlock(container);
        ResourceName resName = new ResourceName(mainClass);
        holder[0].setHeader(name, resName);
        int count = ByteConverter.readInt32(PsdIoHelper.readBytes(container, 4), 0);
        for (int i = 0; i < count; i++) {
            DescriptorItem item = TaggedBlockReader.read(container.createLimiter());
            holder[0].addItem(item);
        }
    }

}
