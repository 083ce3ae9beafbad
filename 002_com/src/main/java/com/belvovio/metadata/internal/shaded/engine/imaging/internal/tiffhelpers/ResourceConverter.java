/*
 * Converts between path resources and image resource blocks in both directions, choosing the
 * layout by id. The terminator id 2999 carries only a length-prefixed UTF-8 name in its data,
 * followed by padding. Every other id keeps its name in the block's name field and its data passed
 * through Compressor. The encode and decode methods for each layout mirror each other, so a change
 * to one must be matched in the other.
 */
package com.belvovio.metadata.internal.shaded.engine.imaging.internal.tiffhelpers;

import com.belvovio.metadata.internal.shaded.engine.imaging.fileformats.tiff.pathresources.PathResource;
import com.belvovio.metadata.internal.shaded.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.tiffresources.Compressor;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.imageresources.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import java.nio.charset.StandardCharsets;

public final class ResourceConverter {
    public static PathResource toResource(ImageResourceBlock block) {
        if (block == null) {
            throw new ArgumentNullException("block");
        } else {
            return BlockFilters.isTerminatorType(block.getId()) ? decodeResource(block) : decodeBlock(block);
        }
    }

    public static ImageResourceBlock toBlock(PathResource pathResource) {
        if (pathResource == null) {
            throw new ArgumentNullException("pathResource");
        } else {
            return BlockFilters.isTerminatorType(pathResource.getId()) ? encodeResource(pathResource) : encodeBlock(pathResource);
        }
    }

    private static PathResource decodeResource(ImageResourceBlock block) {
        // The first data byte is the name length, and masking with 255 reads it as unsigned, so a
        // stored -56 means 200 bytes. The rest of the terminator block's data is not copied onto
        // the resource.
        byte nameLength = block.getData()[0];
        String name = Encoding.getUtf8().getString(block.getData(), 1, nameLength & 255);
        PathResource resource = new PathResource();
        resource.setId(block.getId());
        resource.setName(name);
        return resource;
    }

    private static PathResource decodeBlock(ImageResourceBlock block) {
        PathResource resource = new PathResource();
        resource.setId(block.getId());
        resource.setName(block.getName());
        resource.setData(Compressor.decompress(block.getData()));
        return resource;
    }

    private static ImageResourceBlock encodeResource(PathResource resource) {
        // One length byte, the name bytes, then six zero bytes
        byte nameLength = (byte)Encoding.getUtf8().getByteCount(resource.getName());
        // Example: the name "ab" gives length 2 and a 9-byte array holding 2, the two name bytes,
        // then six zeros left by array initialisation.
        byte[] data = new byte[1 + (nameLength & 255) + 6];
        data[0] = nameLength;
        byte[] nameBytes = resource.getName().getBytes(StandardCharsets.UTF_8);
        System.arraycopy(nameBytes, 0, data, 1, nameLength & 255);
        return new ImageResourceBlock(resource.getId(), StringHelper.empty, data);
    }

    private static ImageResourceBlock encodeBlock(PathResource resource) {
        return new ImageResourceBlock(resource.getId(), resource.getName(), Compressor.compress(resource.getData()));
    }
}
