package com.belvovio.metadata.legacy;

/**
 * The image resource source of a PSD: all blocks of the image resources section.
 */
final class PsdImageResourceSource extends PsdResourceSource implements ImageResourceSource {
    PsdImageResourceSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public ImageResourceMetadata read() {
        ImageResourceBlock[] blocks = readBlocks();
        return blocks.length == 0 ? null : new ImageResourceMetadata(blocks);
    }

    public void write(ImageResourceMetadata value) {
        writeBlocks(value.getBlocks());
    }

    public boolean remove() {
        boolean found = readBlocks().length > 0;
        writeBlocks(new ImageResourceBlock[0]);
        return found;
    }
}
