package com.belvovio.metadata.legacy;

/**
 * Represents an ID3v2 tag: its version and its frames. Each text frame is also a property, under
 * its frame ID.
 */
@Deprecated
public final class Id3v2Tag extends MetadataContainer {
    private final TagFrame[] frames;

    public Id3v2Tag() {
        this("ID3v2.3.0", new TagFrame[0]);
    }

    public Id3v2Tag(String version, TagFrame[] frames) {
        super(MetadataType.Id3v2);
        iK.g(frames, "frames");
        this.frames = frames;
        set("Version", version);
        for (TagFrame frame : frames) {
            if (frame instanceof eo && frame.getName() != null && !has(frame.getName())) {
                set(frame.getName(), ((eo) frame).getTextValue());
            }
        }
    }

    public final String getVersion() {
        return getPropertyValue("Version").toStringOrNull();
    }

    public final TagFrame[] getFrames() {
        return frames;
    }

    /**
     * Reads the first attached picture as a thumbnail, or null.
     */
    final ThumbnailMetadata readThumbnail() {
        for (TagFrame frame : frames) {
            if (frame instanceof AttachedPictureFrame && ((AttachedPictureFrame) frame).getPictureData() != null) {
                AttachedPictureFrame picture = (AttachedPictureFrame) frame;
                return new ThumbnailMetadata(MetadataType.Id3v2, picture.getMIMEType(), picture.getPictureData());
            }
        }
        return null;
    }
}
