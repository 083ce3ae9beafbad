/*
 * Holds three protection switches as bits of one int: 1 for transparency, 2 for composite and 4
 * for position. The four-byte constructor accepts either one byte per switch or a bit mask in the
 * last byte. writeData emits both forms at once, so the data it writes reads back the same way
 * through that constructor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;

public class SectionTypeResource extends ResourceBlock {

    public static final int ID = 0x6C737066; // 'lspf'
    private int flags;

    public SectionTypeResource(byte[] data) {
        // Exactly four bytes are required, matching the constant getLength.
        if (data.length != 4) {
            throw new ImagingException("Invalid lspf Resource data length");
        }

        // a zero last byte means one byte per flag, otherwise the last byte holds the flag bits
        if ((data[3] & 0xFF) == 0) {
            this.setProtectTransparency(TypeConverter.toBoolean(data[0]));
            this.setProtectComposite(TypeConverter.toBoolean(data[1]));
            this.setProtectPosition(TypeConverter.toBoolean(data[2]));
        } else {
            // For example, a last byte of 5 sets transparency and position and leaves composite
            // clear, giving flags 5.
            byte value = data[3];
            this.setProtectTransparency(TypeConverter.toBoolean((value & 0xFF & 1) != 0));
            this.setProtectComposite(TypeConverter.toBoolean((value & 0xFF & 2) != 0));
            this.setProtectPosition(TypeConverter.toBoolean((value & 0xFF & 4) != 0));
        }
    }

    public SectionTypeResource(boolean protectTransparency, boolean protectComposite, boolean protectPosition) {
        this.setProtectTransparency(protectTransparency);
        this.setProtectComposite(protectComposite);
        this.setProtectPosition(protectPosition);
    }

    public SectionTypeResource() {
        this(false, false, false);
    }

    public final boolean isProtectTransparency() {
        return (flags & 1) != 0;
    }

    /**
     * Setting or clearing one bit leaves the other bits of flags untouched, including any bits
     * above 4 placed there by setFlags.
     */
    public final void setProtectTransparency(boolean value) {
        if (value) {
            flags |= (1);
        } else {
            flags &= ~(1);
        }
    }

    public final boolean isProtectComposite() {
        return (flags & 2) != 0;
    }

    public final void setProtectComposite(boolean value) {
        if (value) {
            flags |= (2);
        } else {
            flags &= ~(2);
        }
    }

    public final boolean isProtectPosition() {
        return (flags & 4) != 0;
    }

    public final void setProtectPosition(boolean value) {
        if (value) {
            flags |= (4);
        } else {
            flags &= ~(4);
        }
    }

    @Override
    public int getSignature() {
        return 943868237; // '8BIM'
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public int getLength() {
        // Always four bytes, the size that writeData produces.
        int paddingBytes = 4;
        return paddingBytes;
    }

    @Override
    public int getDataSize() {
        return 6;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int value) {
        flags = value;
    }

    @Override
    public void writeData(DataStream stream, int update) {
        write(stream);
        // Writes the three switches as separate 0/1 bytes and then flags as the fourth byte. With
        // every switch off, the result is all zeros, which the reading constructor treats as the
        // per-byte form and still decodes as all off.
        stream.write(
          new byte[] {
            TypeConverter.toByte(this.isProtectTransparency()),
            TypeConverter.toByte(this.isProtectComposite()),
            TypeConverter.toByte(this.isProtectPosition()),
            TypeConverter.toByte(this.flags)
          });
    }
}
