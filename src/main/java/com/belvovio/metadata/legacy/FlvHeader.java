package com.belvovio.metadata.legacy;

/**
 * Represents a header of Flash Video file.
 */
@Deprecated
public class FlvHeader extends MetadataContainer {
    FlvHeader() {
        super(36);
    }

    /**
     * Gets the File Version.
     * <b>UI8</b>
     * <br>
     * An 8-bit unsigned integer value indicating the File Version (for example, 1 for FLV version 1).
     *
     * @return The file version.
     */
    public final byte getVersion() {
        // Falls back to 0 when the value is not set.
        return (byte) getPropertyValue("Version").intOrDefault(0);
    }

    /**
     * Sets the File Version.
     *
     * @param value For internal use.
     */
    final void setVersion(byte value) {
        set("Version", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Byte.valueOf(value), 6));
    }

    /**
     * Gets the Type Flags.
     * <b>UI8</b>
     * <b>Bit0: Video</b> 0 if video is not present, 1 if video is present.
     * <b>Bit2: Audio</b> 0 if audio is not present, 1 if audio is present.
     *
     * @return The type flags.
     */
    public final byte getTypeFlags() {
        return (byte) getPropertyValue("TypeFlags").intOrDefault(0);
    }

    /**
     * Sets the Type Flags.
     *
     * @param value For internal use.
     */
    final void setTypeFlags(byte value) {
        set("TypeFlags", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Byte.valueOf(value), 6));
    }

    /**
     * Gets a value that indicates whether flash video has Audio tags.
     *
     * @return true if audio tags are present; otherwise, false.
     */
    public final boolean hasAudioTags() {
        // Audio presence is bit 2, mask 0x4; a flags value of 5 has both audio and video.
        return (com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Byte.valueOf(this.getTypeFlags()), 6) & 0x4) != 0;
    }

    /**
     * Gets a value that indicates whether flash video has Video tags.
     *
     * @return true if video tags are present; otherwise, false.
     */
    public final boolean hasVideoTags() {
        // Video presence is bit 0, mask 0x1.
        return (com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Byte.valueOf(this.getTypeFlags()), 6) & 0x1) != 0;
    }
}
