/*
 * Converts between raw image resource blocks and path records in both directions, choosing the
 * layout by id. The clipping id tested by PathResourceUtil.isClippingPathId keeps only a name, as
 * a length-prefixed string in the block data. Every other id keeps its name in the block's own
 * name field and its points in the data, read and written by PathPointCodec. Both public methods
 * dispatch on the same id test, so a record read by toResource is written back by toBlock in the
 * matching layout.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tagresources;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.layerpaths.PathRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.ki.ImageResourceBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pathpoints.PathPointCodec;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.runtime.TypeUtils;
import java.nio.charset.StandardCharsets;

public final class BlockConverter
{

        /**
         * This does not check that the id is a path id; getTagResources in TiffTagUtil filters
         * with isPathResourceId first, and any id other than the clipping one goes to the point
         * decoder.
         */
        public static PathRecord toResource(ImageResourceBlock block)
        {
                if (block == null)
                        throw new ArgumentNullException("block");
                if (PathResourceUtil.isClippingPathId(block.getId()))
                        return readPascalResource(block);
                return blockToResource(block);
        }

        public static ImageResourceBlock toBlock(PathRecord pathResource)
        {
                if (pathResource == null)
                        throw new ArgumentNullException("pathResource");
                if (PathResourceUtil.isClippingPathId(pathResource.getType()))
                        return writePascalResource(pathResource);
                return resourceToBlock(pathResource);
        }

        private static PathRecord readPascalResource(ImageResourceBlock block)
        {
                // Pascal string: first byte holds the length of the name
                byte length = block.getData()[0];
                // Masking with 255 reads the prefix as unsigned, so a stored byte of -112 gives
                // 144 name bytes rather than a negative count. The data must hold at least one
                // byte or the first-byte read above throws.
                String name = CodePageEncoding.getUtf8().decodeToString(block.getData(), 1, length & 255);
                // The record gets only a type and a name; its points stay unset, and any bytes
                // after the name are ignored.
                PathRecord pathResource = new PathRecord();
                pathResource.setType(block.getId());
                pathResource.setName(name);
                return pathResource;
        }

        private static PathRecord blockToResource(ImageResourceBlock block)
        {
                PathRecord pathResource = new PathRecord();
                pathResource.setType(block.getId());
                pathResource.setName(block.getName());
                // The block name is carried over as is, and the points come entirely from the
                // block data.
                pathResource.setPoints(PathPointCodec.readBlocks(block.getData()));
                return pathResource;
        }

        private static ImageResourceBlock writePascalResource(PathRecord pathResource)
        {
                byte length = (byte) CodePageEncoding.getUtf8().getByteCount(pathResource.getName());
                // Example: a 4-byte name gives a 4 + 6 + 6 = 16-byte array, the name copied at
                // offset 1 and the rest left zero.
                byte[] data = new byte[(length & 255) + TypeUtils.toInt(6) + 6];
                // The prefix byte keeps the signed value of length, and the reader masks it back:
                // a 200-byte name is stored as -56 and read as 200.
                data[0] = length;
                byte[] nameBytes = pathResource.getName().getBytes(StandardCharsets.UTF_8);
                System.arraycopy(nameBytes, 0, data, 1, length & 255);
                // The block name is left empty because the clipping name lives in the data. The
                // record's points, if any, are not written.
                return new ImageResourceBlock(pathResource.getType(), StringFormatter.EMPTY, data);
        }

        private static ImageResourceBlock resourceToBlock(PathRecord pathResource)
        {
                // For non-clipping records the name goes into the block header and the points are
                // serialized into the data.
                return new ImageResourceBlock(pathResource.getType(), pathResource.getName(), PathPointCodec.writePoints(pathResource.getPoints()));
        }
}
