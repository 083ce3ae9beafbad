package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.arrays.NumericConverter;

/**
 * Represents Protection information Resource.
 */
public class ProtectionResource extends ImageResource {
    /**
     * Type code of the resource.
     */
    public static final int TYPE_CODE = 0x6c737066; // 'lspf'
    private int flags;

    public ProtectionResource(byte[] data) {
        if (data.length != 4) {
            throw new ArgumentException2("Invalid lspf Resource data length");
        }

        if ((data[3] & 0xFF) == 0) {
            setLockTransparency(NumericConverter.toBoolean(data[0]));
            setLockImage(NumericConverter.toBoolean(data[1]));
            setLockPosition(NumericConverter.toBoolean(data[2]));
        } else {
            byte temp = data[3];
            setLockTransparency(NumericConverter.toBoolean((temp & 0xFF & 0x1) != 0));
            setLockImage(NumericConverter.toBoolean((temp & 0xFF & 0x2) != 0));
            setLockPosition(NumericConverter.toBoolean((temp & 0xFF & 0x4) != 0));
        }
    }

    /**
     * Initializes a new instance of the {@link ProtectionResource} class with the specified values.
     *
     * @param lockTransparency A value indicating whether transparency is locked.
     * @param lockImage        A value indicating whether image pixels are locked.
     * @param lockPosition     A value indicating whether object position is locked.
     */
    public ProtectionResource(boolean lockTransparency, boolean lockImage, boolean lockPosition) {
        setLockTransparency(lockTransparency);
        setLockImage(lockImage);
        setLockPosition(lockPosition);
    }

    /**
     * Initializes a new instance of the {@link ProtectionResource} class.
     * All protection flag sets to false.
     */
    public ProtectionResource() {
        this(false, false, false);
    }

    /**
     * Gets a value indicating whether transparency is locked.
     *
     * @return A value indicating whether transparency is locked.
     */
    public final boolean isLockTransparency() {
        return (flags & 0x1) != 0;
    }

    /**
     * Sets a value indicating whether transparency is locked.
     *
     * @param value A value indicating whether transparency is locked.
     */
    public final void setLockTransparency(boolean value) {
        if (value) {
            flags |= 0x1;
        } else {
            flags &= ~0x1;
        }
    }

    /**
     * @return A value indicating whether image pixels are locked.
     */
    public final boolean isLockImage() {
        return (flags & 0x2) != 0;
    }

    /**
     * @param value A value indicating whether image pixels are locked.
     */
    public final void setLockImage(boolean value) {
        if (value) {
            flags |= 0x2;
        } else {
            flags &= ~0x2;
        }
    }

    /**
     * @return A value indicating whether object position is locked.
     */
    public final boolean isLockPosition() {
        return (flags & 0x4) != 0;
    }

    /**
     * @param value A value indicating whether object position is locked.
     */
    public final void setLockPosition(boolean value) {
        if (value) {
            flags |= 0x4;
        } else {
            flags &= ~0x4;
        }
    }

    /**
     * Returns foreign signature of the Resource.
     *
     * @return foreign signature of the Resource
     */
    @Override
    public int getSignature() {
        return 0x3842494d; // '8BIM'
    }

    /**
     * Returns type of the Resource.
     *
     * @return type of the Resource
     */
    @Override
    public int getKey() {
        return TYPE_CODE;
    }

    /**
     * The size of the Resource content written into stream.
     *
     * @return The size of the Resource content written into stream.
     */
    @Override
    public int getLength() {
        return 4;
    }

    /**
     * The size of the Resource header written into stream.
     *
     * @return The size of the Resource header written into stream.
     */
    @Override
    public int getHeaderSize() {
        return 6;
    }

    /**
     * Gets the protection flags.
     *
     * @return The protection flags.
     */
    public final int getFlags() {
        return flags;
    }

    /**
     * Sets the protection flags.
     *
     * @param value The protection flags.
     */
    public final void setFlags(int value) {
        flags = value;
    }

    /**
     * Writes this image Resource into stream
     *
     * @param container                Stream to write Resource into.
     * @param descriptorCompressionMode Layout mode of the written data.
     */
    @Override
    public void save(StreamContainer container, int descriptorCompressionMode) {
        saveHeader(container);
        container.write(new byte[]{NumericConverter.toByte(isLockTransparency()), NumericConverter.toByte(isLockImage()),
                NumericConverter.toByte(isLockPosition()), NumericConverter.toByteFromInt32(flags)});
    }
}
