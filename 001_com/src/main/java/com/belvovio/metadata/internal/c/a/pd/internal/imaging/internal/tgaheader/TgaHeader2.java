package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tgaheader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

/**
 * Represents the TGA image specification.
 */
public class TgaHeader2 implements DeepCloneable {
    /**
     * Image specification length in bytes.
     */
    public static final int LENGTH = 10;

    /**
     * Guards only the descriptor reference; the numeric fields are read and written without it, so
     * thread safety covers the descriptor alone.
     */
    private final Object lock = new Object();

    private PixelDescriptor descriptor = new PixelDescriptor();

    private int height;
    private int width;

    private byte pixelDepth = (byte) 0;

    private int xOrigin;
    private int yOrigin;

    /**
     * Creates the specification.
     */

    public TgaHeader2() {
    }

    /**
     * Creates the specification.
     *
     * @param x1    The x coordinate of the lower left corner of the image (in pixels).
     * @param y1    The y coordinate of the lower left corner of the image (in pixels).
     * @param w     The width of the image (in pixels).
     * @param h     The height of the image (in pixels).
     * @param depth The number of bits per pixel. This number includes the attribute bits per pixel.
     * @param desc  The image descriptor.
     */

    public TgaHeader2(int x1, int y1, int w, int h, byte depth, PixelDescriptor desc) {
        this.xOrigin = x1;
        this.yOrigin = y1;
        this.width = w;
        this.height = h;

        this.pixelDepth = depth;
        this.descriptor = desc;
    }

    /**
     * Creates the specification.
     *
     * @param bytes The data, must be 10 bytes length.
     */

    public TgaHeader2(byte[] bytes) {
        // Null and wrong-length input are rejected before any offset is read, so a 9- or 11-byte
        // array never reaches the converter.
        if (bytes == null) {
            throw new ArgumentNullException("imageSpecificationBytes");
        }

        if (bytes.length != LENGTH) {
            throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{"Length must be equal ", IntFormatter.toText(LENGTH), "!"}));
        }

        // Fields are read as 16-bit values at offsets 0, 2, 4 and 6, so each of origin and size
        // spans two bytes of the ten.
        xOrigin = ByteConverter.toInt16(bytes, 0);
        yOrigin = ByteConverter.toInt16(bytes, 2);
        width = ByteConverter.toInt16(bytes, 4);
        height = ByteConverter.toInt16(bytes, 6);

        // Byte 8 is the depth and byte 9 the descriptor, completing the 10-byte layout that
        // toByteArray writes back.
        pixelDepth = bytes[8];
        descriptor = new PixelDescriptor(bytes[9]);
    }


    /**
     * Gets or sets the image descriptor.
     * Thread safe.
     */

    public final PixelDescriptor getDescriptor() {
        synchronized (this.lock) {
            return this.descriptor;
        }
    }

    /**
     * A null descriptor is accepted; hashCode skips it and toByteArray writes it as zero.
     */
    public final void setDescriptor(PixelDescriptor value) {
        synchronized (this.lock) {
            this.descriptor = value;
        }
    }

    /**
     * Gets or sets the height of the image (in pixels).
     */

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    /**
     * Gets or sets the width of the image (in pixels).
     */
    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    /**
     * Gets or sets the number of bits per pixel. This number includes the attribute bits per pixel.
     */
    public final byte getPixelDepth() {
        return this.pixelDepth;
    }

    public final void setPixelDepth(byte value) {
        this.pixelDepth = value;
    }

    /**
     * Gets or sets the x coordinate of the lower left corner of the image (in pixels).
     */
    public final int getXOrigin() {
        return this.xOrigin;
    }

    public final void setXOrigin(int value) {
        this.xOrigin = value;
    }

    /**
     * Gets or sets the y coordinate of the lower left corner of the image (in pixels).
     */
    public final int getYOrigin() {
        return this.yOrigin;
    }

    public final void setYOrigin(int value) {
        this.yOrigin = value;
    }

    /**
     * Two nulls are equal, one null is not, otherwise the field-by-field match decides.
     */
    public static boolean areEqual(TgaHeader2 a, TgaHeader2 b) {
        if (ObjectUtils.referenceEquals(a, null)) {
            return ObjectUtils.referenceEquals(b, null);
        }
        if (ObjectUtils.referenceEquals(b, null)) {
            return ObjectUtils.referenceEquals(a, null);
        }
        return a.matches(b);
    }

    public static boolean areNotEqual(TgaHeader2 a, TgaHeader2 b) {
        return !(areEqual(a, b));
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof TgaHeader2 && this.matches((TgaHeader2) obj);
    }

    /**
     * Throws if other is null; callers that may pass null should use areEqual.
     */
    public final boolean matches(TgaHeader2 other) {
        return this.xOrigin == other.xOrigin &&
                this.yOrigin == other.yOrigin &&
                this.width == other.width &&
                this.height == other.height &&
                this.pixelDepth == other.pixelDepth &&
                PixelDescriptor.areEqual(this.descriptor, other.descriptor);
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 23 * hash + CharParser.hashInt(this.xOrigin);
        hash = 23 * hash + CharParser.hashInt(this.yOrigin);
        hash = 23 * hash + CharParser.hashInt(this.width);
        hash = 23 * hash + CharParser.hashInt(this.height);
        hash = 23 * hash + EnumHelper.hashByte(this.pixelDepth);

        // Taken so the descriptor reference cannot change between the null test and its hashCode
        // call.
        synchronized (this.lock) {
            if (this.descriptor != null) {
                hash = hash * 23 + this.descriptor.hashCode();
            }
        }

        return hash;
    }

    /**
     * Round-trips through the serialized form, so a null descriptor comes back as a descriptor
     * built from zero and values outside 16 bits are cut to what the writer keeps.
     */
    public final TgaHeader2 copy() {
        return new TgaHeader2(this.toByteArray());
    }

    public final byte[] toByteArray() {
        // Read under the lock into a local so the descriptor byte stays consistent while the rest
        // of the buffer is built.
        final byte descValue;
        synchronized (this.lock) {
            if (this.descriptor == null) {
                descValue = (byte) 0;
            } else {
                descValue = this.descriptor.toByte();
            }
        }

        // Four origin and size values in the first 8 bytes, then depth and descriptor, giving
        // LENGTH bytes in the same order the byte-array constructor reads.
        return new BufferWriter().writeValues(8, new Object[]{this.xOrigin, this.yOrigin, this.width, this.height})
                .writeObjects(new Object[]{this.pixelDepth, descValue}).toBytes();
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
