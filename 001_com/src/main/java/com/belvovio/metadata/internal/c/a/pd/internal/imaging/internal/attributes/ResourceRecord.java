/*
 * Packs a resource entry into the raw value of ValueBase. That value holds the enabled flag, a
 * 7-bit high field at bits 8..14 and the low byte, while a code and a data record are separate
 * fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.RecordBase;

public class ResourceRecord extends ValueBase
{
    public ResourceRecord(ImageHeaderBase baseStream)
    {
        super(baseStream);
    }

    public final boolean isEnabled()
    {
        return getBit(0xf);
    }

    public final void setEnabled(boolean value)
    {
        setBit(0xf, value);
    }

    public final byte getHighByte()
    {
        // The mask 0x7f00 drops bit 15, so the result is 0..127. For example, raw 0x3A05 gives
        // 0x3A00 >> 8 = 58.
        return (byte) ((this.getRawValue() & 0x7f00) >> 8);
    }

    // Stores the value in bits 8..14 of the raw value.
    public final void setHighByte(byte value)
    {
        // Bits 8..14 must be cleared before the OR, or the old and new bits would merge. The mask
        // keeps bit 15 and the low byte. For example, raw 0x8A05 becomes 0x8005, and if the
        // converter yields 0x12 the result is 0x9205.
        int BitNotFF00First = 0xffff80ff;
        this.setRawValue((short) (this.getRawValue() & BitNotFF00First));
        this.setRawValue((short) (this.getRawValue() | (short) (ValueConverter.toInt(Byte.valueOf(value), 6) << 8)));
    }

    public final byte getByteValue()
    {
        return getLowByte();
    }

    public final void setByteValue(byte value)
    {
        setLowByte(value);
    }

    public final int getCode()
    {
        return this.code;
    }

    public final void setCode(int value)
    {
        this.code = value;
    }

    private int code;

    public final RecordBase getData()
    {
        return this.data;
    }

    public final void setData(RecordBase value)
    {
        this.data = value;
    }

    private RecordBase data;
}
