package com.belvovio.metadata.legacy;

/**
 * The EXIF source of a PSD: image resource 0x0422, which holds a TIFF structure.
 */
final class PsdExifSource extends PsdResourceSource implements ExifSource {
    private static final int EXIF_RESOURCE_ID = 0x0422;

    PsdExifSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public ExifInfo read() {
        ImageResourceBlock block = findBlock(EXIF_RESOURCE_ID);
        return block == null ? null : TiffExifCodec.readExif(new TiffReader(getStream(), block.getDataOffset()));
    }

    public void write(ExifInfo value) {
        replaceBlock(EXIF_RESOURCE_ID, TiffExifCodec.writeExif(value, true));
    }

    public boolean remove() {
        return replaceBlock(EXIF_RESOURCE_ID, null);
    }
}
