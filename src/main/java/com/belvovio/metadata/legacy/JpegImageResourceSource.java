package com.belvovio.metadata.legacy;

/**
 * The Photoshop image resource source of a JPEG (APP13).
 */
final class JpegImageResourceSource extends PhotoshopSegmentSource implements ImageResourceSource {
    JpegImageResourceSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public ImageResourceMetadata read() {
        ImageResourceBlock[] blocks = readBlocks();
        return blocks == null ? null : new ImageResourceMetadata(blocks);
    }

    public void write(ImageResourceMetadata value) {
        writeBlocks(value.getBlocks());
    }

    public boolean remove() {
        return removeSegment();
    }
}
