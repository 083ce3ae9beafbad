/*
 * Reads a shorter integer encoding in which the first byte is either a count of up to four
 * big-endian value bytes or, when above 4, the value itself. The inherited info record gets mode 0
 * and a byte count equal to the number of value bytes read, or 0 for an inline value.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.core.engine.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.core.engine.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

public class SimpleCompressedNumber extends CompressedNumber {
    public SimpleCompressedNumber(BitArray2 data, long bitPosition) {
        super(data, bitPosition);
    }

    public SimpleCompressedNumber(Holder bufferToWrite) {
        super(bufferToWrite);
    }

    @Override
    public long readCompressedValue() {
        // the first byte is either the count of value bytes (up to 4) or the value itself
        byte firstByte = ByteConverter.readByte(bitStream, getBitPosition());
        bitPosition += 8;

        long value = 0;
        // A first byte of 2 followed by 01 2C gives 0x012C = 300; a first byte of 0 reads no bytes
        // and gives 0.
        if ((firstByte & 0xFF) <= 4)
        {
            byte[] bytes = ByteConverter.readBytes(bitStream, bitPosition, firstByte & 0xFF);
            bitPosition += bytes.length * 8;

            if (bytes.length == 1)
                value = (bytes[0] & 0xFF);
            else if (bytes.length == 2)
                value = ByteConverter.readBigEndianUInt16(bytes, 0) & 0xFFFF;
            else if (bytes.length == 3 || bytes.length == 4)
                value = (int)ByteConverter.readBigEndianInt32(bytes, 0);

            if (bytes.length >= 5)
            {
                SystemArray.reverse(SystemArray.wrap(bytes));

                for (int i = 0; i < bytes.length; i++) {
                    value += (bytes[i] & 0xFF) * TypeConverter.toInt64(MathUtils.pow(256.0, i), 14);
                }
            }
        }
        else {
            // A first byte of 7 is returned as 7; clearing it makes the recorded byte count 0.
            value = (firstByte & 0xFF);
            firstByte = 0;
        }

        info.setMode(0);
        info.setByteCount(firstByte & 0xFF);
        info.setValue(value);

        return value;
    }
}
