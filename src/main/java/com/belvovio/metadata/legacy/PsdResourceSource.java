package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BinaryStreamHelper;

import java.io.ByteArrayOutputStream;

/**
 * Base of the PSD metadata sources: the image resources section that follows the file header and
 * the color mode data (a 32-bit length, then a run of "8BIM" image resource blocks).
 */
abstract class PsdResourceSource {
    private com.belvovio.metadata.internal.c.a.ms.e.g.p stream;
    private final BinaryStreamHelper helper = new BinaryStreamHelper(com.belvovio.metadata.internal.c.a.ms.e.m.r.cIF(), true);

    PsdResourceSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        iK.g(stream, "stream");
        this.stream = stream;
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.g.p getStream() {
        return stream;
    }

    public final void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p value) {
        iK.g(value, "stream");
        stream = value;
    }

    /**
     * Reads the resource blocks of the section.
     */
    final ImageResourceBlock[] readBlocks() {
        long section = findSection();
        stream.seek(section, 0);
        int length = (int) helper.readUnsigned(stream, 4);
        return PhotoshopSegmentSource.readBlocks(helper.readBytes(stream, length), section + 4);
    }

    /**
     * Finds the block of a resource id, or null.
     */
    final ImageResourceBlock findBlock(int id) {
        for (ImageResourceBlock block : readBlocks()) {
            if (block.getId() == id) {
                return block;
            }
        }
        return null;
    }

    /**
     * Writes the section with the block of a resource id replaced, or left out when data is null.
     *
     * @return Whether the block was there before.
     */
    final boolean replaceBlock(int id, byte[] data) {
        boolean found = false;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (ImageResourceBlock block : readBlocks()) {
            if (block.getId() == id) {
                found = true;
            } else {
                PhotoshopSegmentSource.writeBlock(output, block.getSignature(), (int) block.getId(), block.getPropertyName(), block.getData());
            }
        }
        if (data != null) {
            PhotoshopSegmentSource.writeBlock(output, "8BIM", id, null, data);
        }
        writeSection(output.toByteArray());
        return found;
    }

    /**
     * Writes the resource blocks as the section.
     */
    final void writeBlocks(ImageResourceBlock[] blocks) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for (ImageResourceBlock block : blocks) {
            PhotoshopSegmentSource.writeBlock(output, block.getSignature(), (int) block.getId(), block.getPropertyName(), block.getData());
        }
        writeSection(output.toByteArray());
    }

    private void writeSection(byte[] data) {
        long section = findSection();
        stream.seek(section, 0);
        long length = helper.readUnsigned(stream, 4);
        helper.shiftData(stream, section + 4 + length, section + 4 + data.length);
        stream.seek(section, 0);
        helper.writeInt32(stream, data.length);
        helper.writeBytes(stream, data);
    }

    /**
     * Gets the offset of the section's length: after the 26-byte header and the color mode data.
     */
    private long findSection() {
        stream.seek(26, 0);
        return 30 + helper.readUnsigned(stream, 4);
    }
}
