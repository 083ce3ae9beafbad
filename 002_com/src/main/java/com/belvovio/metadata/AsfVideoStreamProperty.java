package com.belvovio.metadata;

/**
 * Represents ASF stream properties for the video stream type.
 *
 * @see AsfBaseStreamProperty
 */
public class AsfVideoStreamProperty extends AsfBaseStreamProperty {
    /**
     * Package-private: instances are only created inside this package.
     */
    AsfVideoStreamProperty() {
    }

    /**
     * Gets image width.
     */
    public final long getImageWidth() {
        // The value is stored as a signed 32-bit int and read back as unsigned, so large widths do
        // not come back negative.
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(N("VideoImageWidth").bI(0), 9);
    }

    /**
     * Narrowed to a signed 32-bit value for storage; the getter reads it back as unsigned.
     */
    final void setImageWidth(long value) {
        set("VideoImageWidth", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Long.valueOf(value), 10));
    }

    /**
     * Gets image height.
     */
    public final long getImageHeight() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(N("VideoImageHeight").bI(0), 9);
    }

    final void setImageHeight(long value) {
        set("VideoImageHeight", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Long.valueOf(value), 10));
    }

    /**
     * Gets video compression format.
     */
    public final long getCompression() {
        // Read the same way as the image size: the stored int is taken as unsigned 32-bit.
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(N("VideoCompression").bI(0), 9);
    }

    final void setCompression(long value) {
        set("VideoCompression", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Long.valueOf(value), 10));
    }

    /**
     * Gets the number of bits per pixels used by the video codec.
     */
    public final long getBitsPerPixels() {
        return com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt32(N("VideoBitsPerPixels").bI(0), 9);
    }

    final void setBitsPerPixels(long value) {
        set("VideoBitsPerPixels", com.belvovio.metadata.internal.c.a.ms.c.c.castToInt32(Long.valueOf(value), 10));
    }
}
