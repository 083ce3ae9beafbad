/*
 * Reads, adds and removes image resource blocks in a big-endian stream, working directly on its
 * bytes. Every lookup starts at getBlockSectionOffset, which skips a length-prefixed area at a
 * fixed position to reach the 4-byte section size. readBlocksAt then has readBlocks parse blocks
 * until that size is used up. addBlock and removeBlock keep the section size in step with
 * writeBlock and eraseBlock, which insert or cut the block's bytes in place. Nothing is cached, so
 * each query rereads the stream and sees earlier edits.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.m.w;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Allows reading and writing of Image resource blocks.
 */
class ImageResourceHandler extends BaseTiffReader implements BodyFormatter {

    /**
     * Shared by all instances and also used by writeBlock to turn names into bytes, so names are
     * read and written with the same encoding.
     */
    static final r encoding = new w();

    public ImageResourceHandler(p stream) {
        super(stream, encoding, ByteOrder.BigEndian);
    }

    @Override
    public final ImageResourceBlock[] getImageResourceBlocks() {
        // Parses the stream anew on every call.
        return readAllBlocks().toArray(new ImageResourceBlock[0]);
    }

    @Override
    public final void flush() {
    }

    static ImageResourceBlock findBlock(l<ImageResourceBlock> irbs, ImageResourceID id) {
        return searchBlock(irbs, id);
    }

    /**
     * Parses blocks from offset until the stream position reaches offset + size. Each block is a
     * 4-byte signature, a 2-byte id, a 1-byte name length, the name, and one pad byte when length
     * + 1 is odd. Then come a 4-byte data size, the data, and a pad byte when that size is odd.
     */
    final l<ImageResourceBlock> readBlocks(long offset, long size) {
        l<ImageResourceBlock> ret = new l<>();
        getStream().seek(offset, 0);

        long end = offset + size;
        int namelength;

        while (getStream().getPosition() < end) {
            // fixed part of the block header, without the name
            int offset2 = 11;
            String signature = getStreamHelper().readString(getStream(), 4);
            long rawId = c.V(getStreamHelper().readUShort(getStream(), 2), 8);
            namelength = getStream().readByte();
            offset2 += namelength;

            String name = null;
            if (namelength > 0) {
                name = getStreamHelper().readString(getStream(), namelength);
            }

            if (!PaddingHelper.isEven(namelength + 1)) {
                offset2++;
                getStream().setPosition(getStream().getPosition() + 1);
            }

            // namelength is reused here to hold the data size.
            namelength = getStreamHelper().readInt(getStream(), 4);
            // Taken before the data is read, so the block knows where its data starts; eraseBlock
            // uses it with the header length to find the block start.
            long imgoffset = getStream().getPosition();
            byte[] data = getStreamHelper().readBytes(getStream(), namelength);

            // Data is padded to an even length; the pad byte is skipped but not kept in data.
            if (!PaddingHelper.isEven(namelength)) {
                getStream().setPosition(getStream().getPosition() + 1);
            }

            ret.addItem(new ImageResourceBlock(signature, ImageResourceID.getByRawValue((int) rawId),
                    name, data, imgoffset, offset2));
        }

        return ret;
    }

    final void eraseBlock(ImageResourceBlock block) {
        // Block start is the data start minus the header length; for example, data at 100 with a
        // 12-byte header gives a start of 88.
        long offset = block.getDataOffset() - block.getHeaderLength();
        getStreamHelper().removeBytes(getStream(), offset, block.getBlockSize());
    }

    final void writeBlock(ImageResourceBlock block, long pos) {
        // Makes room first, so the block fills space of its full size instead of overwriting the
        // bytes that follow.
        getStreamHelper().insertSpace(getStream(), pos, pos + block.getBlockSize());
        getStream().seek(pos, 0);

        getStreamHelper().writeString(getStream(), block.getSignature());
        getStreamHelper().writeUShort(getStream(), block.getID().getRawValue());

        String blkName = block.getName();
        // A null name is replaced by au.sFH, so the length byte and name are always written.
        if (blkName == null) {
            blkName = au.sFH;
        }

        byte[] strBytes = encoding.getBytes(blkName);
        getStream().writeByte((byte) strBytes.length);
        if (strBytes.length > 0) {
            getStreamHelper().writeBytes(getStream(), strBytes);
        }

        // Same pad rule as readBlocks: the length byte plus the name must have an even length.
        if (!PaddingHelper.isEven(strBytes.length + 1)) {
            getStream().writeByte((byte) 0x0);
        }

        getStreamHelper().writeInt(getStream(), block.getData().length);
        getStreamHelper().writeBytes(getStream(), block.getData());

        // The data pad byte is written only when the block says it has one.
        if (block.hasPadding()) {
            getStream().writeByte((byte) 0x0);
        }
    }

    final ImageResourceBlock getBlock(ImageResourceID id) {
        return lookupBlock(id);
    }

    protected final void addBlock(ImageResourceBlock block) {
        // The new block goes straight after the section size field, so it becomes the first block.
        // The size is rewritten before the insert; the field lies before the insert point, so the
        // insertion does not move it.
        long blockOffset = getBlockSectionOffset();

        getStream().seek(blockOffset, 0);
        int old_size = getStreamHelper().readInt(getStream(), 4);
        int new_size = old_size + block.getBlockSize();

        getStreamHelper().writeIntAt(getStream(), blockOffset, new_size);
        writeBlock(block, blockOffset + 4);
    }

    final boolean removeBlock(ImageResourceID id) {
        ImageResourceBlock block = getBlock(id);
        if (block == null) {
            return false;
        }
        // Erased before the size field is updated; the erased bytes lie after the field, so
        // blockOffset stays valid.
        eraseBlock(block);

        long blockOffset = getBlockSectionOffset();
        getStream().seek(blockOffset, 0);
        int old_size = getStreamHelper().readInt(getStream(), 4);
        int new_size = old_size - block.getBlockSize();

        getStreamHelper().writeIntAt(getStream(), blockOffset, new_size);
        return true;
    }

    private static ImageResourceBlock searchBlock(l<ImageResourceBlock> blocks, ImageResourceID blockId) {
        for (int i = 0; i < blocks.size(); i++) {
            // Returns the first block whose id is the same reference, or null when none matches.
            if (blocks.get_Item(i).getID() == blockId) {
                return blocks.get_Item(i);
            }
        }
        return null;
    }

    private l<ImageResourceBlock> readAllBlocks() {
        long offset = getBlockSectionOffset();
        return readBlocksAt(offset);
    }

    private l<ImageResourceBlock> readBlocksAt(long offset) {
        getStream().seek(offset, 0);
        int fullsize = getStreamHelper().readInt(getStream(), 4);
        long startoffset = getStream().getPosition();
        return readBlocks(startoffset, fullsize);
    }

    private ImageResourceBlock lookupBlock(ImageResourceID id) {
        return searchBlock(readAllBlocks(), id);
    }

    private long getBlockSectionOffset() {
        // Position 26 holds a 4-byte length of an area that is skipped; the result is where the
        // block section's size field begins.
        getStream().seek(26, 0);
        int colorMapSize = getStreamHelper().readInt(getStream(), 4);
        return getStream().getPosition() + colorMapSize;
    }
}
