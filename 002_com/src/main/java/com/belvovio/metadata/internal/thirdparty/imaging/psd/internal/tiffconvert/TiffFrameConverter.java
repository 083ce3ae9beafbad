/*
 * Turns the entries of a frame's colour list into Resource objects, one per entry and in the same
 * order, by converting each PathRecord to an image resource block and then to a DataResource.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.tiffconvert;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.Resource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.fileformats.psd.resources.DataResource;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.ki.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.psd.internal.layerpaths.PathRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.multiframe.PsdImageFrame;
import com.belvovio.metadata.internal.c.a.psd.internal.tagresources.BlockConverter;

public final class TiffFrameConverter
{
    public static Resource[] convertFrames(PsdImageFrame tiffFrame)
    {
        if (tiffFrame == null)
        {
            throw new ArgumentNullException("tiffFrame");
        }

        Resource[] resources = new Resource[tiffFrame.getColorList().size()];
        for (int i = 0; i < resources.length; i++)
        {
            // Each element is cast to PathRecord, so any other element type fails with
            // ClassCastException; an empty list yields an empty array.
            resources[i] = convertFrame((PathRecord) tiffFrame.getColorList().get(i));
        }

        return resources;
    }

    private static Resource convertFrame(PathRecord pathRecord)
    {
        return convertBlock(BlockConverter.toBlock(pathRecord));
    }

    private static Resource convertBlock(ImageResourceBlock block)
    {
        // Only the block's data, id and name are carried over into the new resource.
        DataResource resource = DataResource.create(block.getData());
        resource.setId(block.getId());
        resource.setName(block.getName());

        return resource;
    }
}
