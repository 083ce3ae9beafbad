/*
 * Parses a stream of blocks into a U3dImage. read loops reading a three-word header through
 * U3dReader and checks that the data and metadata word counts fit in the remaining bytes. It then
 * fills a BlockHeader with those words and hands it to addBlock. addBlock picks a block class from
 * the header type, lets the block read the BlockHeader and appends it under a shared root. The
 * root is created fresh on each read call, is passed to every block, and supplies the dimensions
 * given to the image at the end.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.u3dparser;

import com.belvovio.metadata.internal.c.a.cd.fileformats.u3d.U3dImage;
import com.belvovio.metadata.internal.c.a.cd.internal.u3ddata.BlockHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.u3d.AbsFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.u3d.BlobFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.u3d.DataDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.BaseMeshBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.MeshDescriptionBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dCameraBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dColorBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dGroupBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dLightBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dLineSetBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dMaterialBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dModelBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dModifierBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dModifierListBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dNodeBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dPointSetBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dPropertyBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dResourceBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dShadingBlock;
import com.belvovio.metadata.internal.c.a.cd.internal.u3dblock.U3dStringGroupBlock;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Parses a U3D stream into a U3dImage.
 * 
 */
public class MetafileRecord {
    /**
     * Supplied by the caller; read wraps it in a reader but does not create it.
     */
    private final Stream stream;
    /**
     * Both this and root are replaced on every call to read, so nothing from an earlier call is
     * kept.
     */
    private U3dImage image;
    private AbsFunction root;

    /**
     * Initializes a new instance of the <see cref="MetafileRecord" /> class.
     * 
     * @param stream
     *            the stream
     */
    public MetafileRecord(Stream stream) {
        this.stream = stream;
    }

    /**
     * Reads all blocks from the stream and returns the resulting image.
     * 
     * @return the U3D image
     */
    public final U3dImage read() {
        image = new U3dImage();
        root = new AbsFunction();
        root.children = new List<U3dBlock>();
        root.descriptor = new DataDescriptor();

        // The true argument is passed as leaveOpen for the caller's stream.
        U3dReader reader = new U3dReader(stream, true);
        try {
            while (true) {
                // This is the only exit from the loop. It is taken once root.descriptor.type is
                // positive and the position has reached it. While that value stays zero, the loop
                // ends only by an exception, which still runs the finally block.
                if ((root.descriptor.type > 0) && (reader.getBaseStream().getPosition() >= root.descriptor.type)) {
                    break;
                }
                BlobFunction header = reader.readBlob().copy();

                // Remaining bytes counted in 4-byte words, the unit readLongs consumes. Example:
                // with 40 bytes left this gives 10; version 6 with length 4 passes, but length 5
                // fails because 5 > 10 - 6. Comparing against the difference avoids forming the
                // sum.
                long available = (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()) / 4;
                if (header.version < 0 || header.length < 0 || header.version > available
                        || header.length > available - header.version) {
                    throw new IllegalStateException("Block size exceeds the remaining stream length.");
                }

                BlockHeader block = new BlockHeader();
                // The header's version field is used as the data word count and its length field
                // as the metadata word count.
                block.setDataSize(header.version);
                block.setMetaDataSize(header.length);
                // Data words are read before metadata words, matching the order the sizes were
                // set.
                reader.readLongs(block.getData());
                reader.readLongs(block.getMetaData());

                MetafileRecord.addBlock(root, header.copy(), block);
            }

        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
        // root is shared with every block built in addBlock, so its width, height and depth are
        // read only after all blocks are done.
        image.updateImage(root.width, root.height, root.depth);
        return image;
    }
    
    /**
     * Same value as the first case label in addBlock, 4469589.
     */
    public final static long MODEL_BLOCK_ID = 0x00443355L;

    public static void addBlock(AbsFunction root, BlobFunction header, BlockHeader blockHeader) {
        // A null parent sends the block to root.children.
        addBlock(root, header, blockHeader, null);
    }

    public static void addBlock(AbsFunction root, BlobFunction header, BlockHeader blockHeader, U3dBlock parent) {
        U3dBlock block = null;
        // The cast to int turns unsigned type values above Integer.MAX_VALUE into negative ints,
        // the range the negative labels below fall in.
        switch ((int) header.type)
        {
            case 4469589:
                block = new U3dModelBlock(root);
                break;
            case -187:
                block = new U3dStringGroupBlock(root);
                break;
            case -196:
                block = new U3dGroupBlock(root);
                break;
            case -223:
                block = new U3dNodeBlock(root);
                break;
            case -201:
                block = new U3dLineSetBlock(root);
                break;
            case -193:
                block = new U3dPointSetBlock(root);
                break;
            case -197:
                block = new BaseMeshBlock(root);
                break;
            case -207:
                block = new MeshDescriptionBlock(root);
                break;
            case -172:
                block = new U3dColorBlock(root);
                break;
            case -221:
                block = new U3dResourceBlock(root);
                break;
            case -220:
                block = new U3dPropertyBlock(root);
                break;
            case -173:
                block = new U3dMaterialBlock(root);
                break;
            case -222:
                block = new U3dModifierBlock(root);
                break;
            case -174:
                block = new U3dModifierListBlock(root);
                break;
            case -236:
                block = new U3dCameraBlock(root);
                break;
            case -175:
                block = new U3dShadingBlock(root);
                break;
            case -235:
                block = new U3dLightBlock(root);
                break;
        }

        // For an unknown type, block stays null and the words are dropped. They were already read
        // from the stream, so the next header still lines up.
        if (block != null) {
            // The block reads its data before it is attached, so if the read throws, nothing is
            // added.
            block.read(blockHeader);
            if (parent != null) {
                parent.getChildren().addItem(block);
            } else {
                root.children.addItem(block);
            }
        }
    }
}
