/*
 * Keeps three lock flags as bits of one int: 1 for transparency, 2 for image, 4 for position. The
 * byte constructor accepts either of the two layouts the four-byte body may use. Writing emits the
 * key, then one byte per flag, then the whole bit mask as the fourth byte.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ByteConverter;

/**
 * The 'lspf' protection flags resource.
 */
public class ProtectionFlagsResource extends TaggedBlock {
    /**
     * Bits other than the three locks, set through setFlags, are kept and go out in the fourth
     * byte through ByteConverter.toByte.
     */
    private int _flags;

    public ProtectionFlagsResource(byte[] data) {
        if (data.length != 4) throw new PsdArgumentException("Invalid lspf Resource data length");

        // the flags are either stored as separate bytes or as bits of the last byte
        if ((data[3] & 0xFF) == 0) {
            this.setLockTransparency(ByteConverter.toBoolean(data[0]));
            this.setLockImage(ByteConverter.toBoolean(data[1]));
            this.setLockPosition(ByteConverter.toBoolean(data[2]));
        } else {
            byte flagsInt = data[3];
            this.setLockTransparency(ByteConverter.toBoolean((flagsInt & 0xFF & 1) != 0));
            this.setLockImage(ByteConverter.toBoolean((flagsInt & 0xFF & 2) != 0));
            this.setLockPosition(ByteConverter.toBoolean((flagsInt & 0xFF & 4) != 0));
        }
    }

    public ProtectionFlagsResource(boolean lockTransparency, boolean lockImage, boolean lockPosition) {
        this.setLockTransparency(lockTransparency);
        this.setLockImage(lockImage);
        this.setLockPosition(lockPosition);
    }

    public ProtectionFlagsResource() {
        this(false, false, false);
    }

    public final boolean isLockTransparency() {
        return (getFlags() & 1/*0x00000001*/) != 0;
    }


    /**
     * Each setter sets or clears only its own bit and leaves the rest of the mask as it was.
     */
    public final void setLockTransparency(boolean value) {
        if (value) {
            this.setFlags(this.getFlags() | 1/*0x00000001*/);
        } else {
            this.setFlags(this.getFlags() & ~1/*0x00000001*/);
        }
    }

    public final boolean isLockImage() {
        return (getFlags() & 2/*0x00000002*/) != 0;
    }

    public final void setLockImage(boolean value) {
        if (value) {
            this.setFlags(this.getFlags() | 2/*0x00000002*/);
        } else {
            this.setFlags(this.getFlags() & ~2/*0x00000002*/);
        }
    }

    public final boolean isLockPosition() {
        return (getFlags() & 4/*0x00000004*/) != 0;
    }

    public final void setLockPosition(boolean value) {
        if (value) {
            this.setFlags(this.getFlags() | 4/*0x00000004*/);
        } else {
            this.setFlags(this.getFlags() & ~4/*0x00000004*/);
        }
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getId() {
        return 0x6C737066;
    }

    @Override
    public int getLength() {
        return 4;
    }

    public final int getFlags() {
        return this._flags;
    }

    public final void setFlags(int value) {
        this._flags = value;
    }

    @Override
    public void writeContent(ByteStream stream, int version) {
        this.writeKey(stream);
        // Written data reads back the same way: flags 5 end in the byte 5, and because that byte
        // is nonzero the byte constructor takes the bit branch and locks transparency and
        // position. With no locks the last byte is zero, so the separate-byte branch runs instead.
        stream.write(new byte[]{
                ByteConverter.toByte(this.isLockTransparency()),
                ByteConverter.toByte(this.isLockImage()),
                ByteConverter.toByte(this.isLockPosition()),
                ByteConverter.toByte(this.getFlags())
        });
    }
}
