package com.belvovio.metadata.legacy;

/**
 * Reads the maker notes (EXIF tag 37500) of a JPEG into the class of the camera maker (EXIF
 * Make): Canon, Nikon, Sony or Panasonic. Canon notes are an IFD at the value offset; Nikon notes
 * carry their own TIFF header after "Nikon\0" and a version; Sony and Panasonic notes have a
 * 12-byte prefix before the IFD.
 */
final class MakerNotesReader implements com.belvovio.metadata.internal.c.a.ms.e.R {
    private static final int EXIF_IFD = 34665;
    private static final int MAKE = 271;
    private static final int MAKER_NOTE = 37500;
    private static final int CANON_CAMERA_SETTINGS = 1;

    private final com.belvovio.metadata.internal.c.a.ms.e.g.p stream;

    MakerNotesReader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        iK.g(stream, "stream");
        this.stream = stream;
    }

    /**
     * Reads the maker notes; null when there are none or the maker is not one of the four.
     */
    MakerNotesBase read() {
        long tiffOffset = new JpegExifSource(stream).findPayload();
        if (tiffOffset < 0) {
            return null;
        }
        TiffReader reader = new TiffReader(stream, tiffOffset);
        ImageFileDirectory[] ifds = reader.readIfdChain();
        long exifOffset = ifds.length == 0 ? 0 : TiffExifCodec.firstValue(ifds[0], EXIF_IFD);
        if (exifOffset <= 0) {
            return null;
        }
        IfdEntry makerNote = reader.readIfd(exifOffset).findById(MAKER_NOTE);
        IfdEntry make = ifds[0].findById(MAKE);
        if (makerNote == null || makerNote.getValueOffset() < 0 || make == null || !(make.getTag() instanceof TiffAsciiTag)) {
            return null;
        }
        String maker = ((TiffAsciiTag) make.getTag()).getTagValue().trim().toUpperCase();
        long offset = makerNote.getValueOffset();
        if (maker.startsWith("CANON")) {
            TiffTag[] tags = reader.toTags(reader.readIfd(offset).getEntries());
            return new CanonMakerNotes(tags, readCanonSettings(tags));
        }
        if (maker.startsWith("NIKON")) {
            TiffReader nikonReader = new TiffReader(stream, tiffOffset + offset + 10);
            return new NikonMakerNotes(nikonReader.toTags(nikonReader.readIfdChain()[0].getEntries()));
        }
        if (maker.startsWith("SONY")) {
            return new SonyMakerNotes(reader.toTags(reader.readIfd(offset + 12).getEntries()));
        }
        if (maker.startsWith("PANASONIC")) {
            return new PanasonicMakerNotes(reader.toTags(reader.readIfd(offset + 12).getEntries()));
        }
        return null;
    }

    /**
     * The camera settings are tag 1: an array of shorts, each indexed by its position.
     */
    private static CanonCameraSettings readCanonSettings(TiffTag[] tags) {
        CanonCameraSettings settings = new CanonCameraSettings();
        for (TiffTag tag : tags) {
            if (tag.getTagId() == CANON_CAMERA_SETTINGS && tag instanceof TiffShortTag) {
                Integer[] values = ((TiffShortTag) tag).getTagValue();
                for (int i = 0; i < values.length; i++) {
                    settings.add(i, values[i]);
                }
            }
        }
        return settings;
    }

    /**
     * The stream belongs to the format, so nothing is released here.
     */
    public void dispose() {
    }
}
