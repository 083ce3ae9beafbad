/*
 * Represents a resource holding one 16-bit value in a fixed 8-byte block: the first two bytes
 * carry the value big-endian, and the other six are written as zeros. The byte-array constructor
 * and writeData use the same layout, and getDataSize reports the fixed 8 bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.byteorder.ByteOrderSupport;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;

/**
 Resource which contains a padded 16-bit value.
 */
public class ShortValueResource extends ResourceBlock {
    /**
     Short Value Resource identifier ('lclr')
     */
    public static final int resourceKey = 0x6C636C72;

    private short value;

    public ShortValueResource() {
        this.value = 0;
    }

    public ShortValueResource(short value) {
        this.value = value;
    }

    public ShortValueResource(byte[] data) {
        // Exactly 8 bytes are required; only bytes 0 and 1 are read, and the remaining six are
        // ignored.
        if (data.length != 8)
            throw new ImagingException(StringHelper.concatObjects(new Object[]{"Invalid ",
                ObjectUtils.getClassName(this), " data length. Expected 8"}));

        this.value = BigEndianConverter.readInt16(data, 0);
    }

    /**
     The value
     */
    public final short getValue() {
        return this.value;
    }

    public final void setValue(short value) {
        this.value = value;
    }

    @Override
    public int getSignature() {
        return 943868237; // '8BIM'
    }

    @Override
    public int getId() {
        return resourceKey;
    }

    @Override
    public int getDataSize() {
        // Matches the 8 bytes that writeData emits after the header.
        return 8;
    }

    @Override
    public int getMinimalVersion() {
        return 6;
    }

    @Override
    public void writeData(DataStream stream, int baseOffset) {
        this.write(stream);

        // A fresh zeroed buffer supplies the six trailing padding bytes, so a value of 3 goes out
        // as 00 03 followed by six zeros.
        byte[] data = new byte[8];

        short value = this.value;

        ByteOrderSupport.bigEndianConverter.writeInt16(value, data, 0);
        stream.write(data);
    }
}
