package com.belvovio.metadata.legacy;

/**
 * The EXIF source of a TIFF file: IFD0 with its EXIF and GPS IFDs.
 */
final class TiffExifSource extends TiffSource implements ExifSource {
    // The tags that lay out the image, and the XMP, IPTC, Photoshop and ICC data of IFD0.
    private static final java.util.List<Integer> KEPT_TAGS = java.util.Arrays.asList(254, 255, 256, 257, 258, 259, 262,
            263, 266, 273, 277, 278, 279, 280, 281, 282, 283, 284, 296, 317, 320, 322, 323, 324, 325, 338, 339, 347, 529,
            530, 531, 532, 700, 33723, 34377, 34675);

    TiffExifSource(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream);
    }

    public ExifInfo read() {
        return TiffExifCodec.readExif(new TiffReader(getStream()));
    }

    public void write(ExifInfo value) {
        java.util.List<TiffTag> ifd0 = TiffExifCodec.withoutPointers(value.getTags());
        // The kept tags of the file stay where the EXIF data doesn't set them.
        for (TiffTag tag : readIfd0Tags()) {
            if (KEPT_TAGS.contains(tag.getTagId()) && ifd0.stream().noneMatch(t -> t.getTagId() == tag.getTagId())) {
                ifd0.add(tag);
            }
        }
        appendIfd0(ifd0, value.getExifIfdData().getTags(), value.getGPSData().getTags());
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
