package com.belvovio.metadata.legacy;

/**
 * The EXIF source of a TIFF file: IFD0 with its EXIF and GPS IFDs.
 */
final class iZ extends TiffSource implements dJ {
    iZ(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public ExifInfo read() {
        return TiffExifCodec.readExif(new iR(getStream()));
    }

    public void write(ExifInfo value) {
        appendIfd0(TiffExifCodec.withoutPointers(value.getTags()), value.getExifIfdData().getTags(), value.getGPSData().getTags());
    }

    /**
     * Removes the EXIF and GPS IFDs; the tags of IFD0 describe the image and stay.
     */
    public boolean remove() {
        java.util.List<TiffTag> tags = readIfd0Tags();
        java.util.List<TiffTag> kept = TiffExifCodec.withoutPointers(tags.toArray(new TiffTag[0]));
        appendIfd0(kept, new TiffTag[0], new TiffTag[0]);
        return kept.size() != tags.size();
    }
}
