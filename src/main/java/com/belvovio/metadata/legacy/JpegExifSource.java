package com.belvovio.metadata.legacy;

/**
 * The EXIF source of a JPEG: the APP1 segment "Exif\0\0" that holds a TIFF structure with IFD0,
 * the EXIF IFD, the GPS IFD and, in IFD1, the thumbnail.
 */
final class JpegExifSource extends JpegSegmentSource implements ExifSource {
    private static final byte[] EXIF_IDENTIFIER = new byte[]{'E', 'x', 'i', 'f', 0, 0};

    JpegExifSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream, 0xE1, EXIF_IDENTIFIER);
    }

    public ExifInfo read() {
        long tiffOffset = findPayload();
        if (tiffOffset < 0) {
            return null;
        }
        return TiffExifCodec.readExif(new TiffReader(getStream(), tiffOffset));
    }

    public void write(ExifInfo value) {
        writePayload(TiffExifCodec.writeExif(value, true));
    }

    public boolean remove() {
        return removeSegment();
    }
}
