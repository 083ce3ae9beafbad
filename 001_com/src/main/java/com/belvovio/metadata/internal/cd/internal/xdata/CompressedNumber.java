/*
 * Reads and writes integers stored in a bit stream as a prefix byte followed by up to 15 value
 * bytes. The prefix holds a mode in its high four bits and the number of value bytes in its low
 * four bits. readCompressedValue decodes from the current bit position and records mode, byte
 * count and value in a BlobFunction. writeCompressedValue derives the byte count from the value
 * and passes that record to writeInfo, which emits the prefix and value bits through the
 * base-class bit writer.
 */
package com.belvovio.metadata.internal.cd.internal.xdata;

import com.belvovio.metadata.internal.core.engine.cd.internal.arrays.BitConverter;
import com.belvovio.metadata.internal.core.engine.cd.internal.arrays.Decimal;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.core.engine.cd.internal.collections.BitArray;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.BitArray2;
import com.belvovio.metadata.internal.core.engine.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.core.engine.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.core.engine.cd.internal.compression.BlobFunction;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 Custom integer data in a compressed format.
 */
public class CompressedNumber extends BitCodecBase {
    /**
     * Created only by the reading constructor; the writing constructor leaves it null, so
     * readCompressedValue needs an instance built from a bit stream.
     */
    protected final BlobFunction info;

    public CompressedNumber(BitArray2 data, long bitPosition) {
        super(data, bitPosition);
        info = new BlobFunction();
    }

    public CompressedNumber(Holder bufferToWrite) {
        super(bufferToWrite);
        info = null;
    }

    public final BlobFunction getInfo() {
        return info;
    }

    public long readCompressedValue() {
        //0 - 4 bits => length of bytes in value after the first byte, 0 - 15 bytes, never more
        //4 - 8 bits => mode
        byte firstByte = ByteConverter.readByte(bitStream, getBitPosition());
        bitPosition += 8;

        // A first byte of 0x23 gives mode 2, with three value bytes following.
        int basement = (firstByte & 0xFF) >> 4;

        int byteSize = (firstByte & 0xFF) & 0xF;

        byte[] bytes = ByteConverter.readBytes(bitStream, bitPosition, byteSize);
        long value = 0;

        bitPosition += byteSize * 8;
        // One to four bytes are read big-endian; zero bytes leave the value at 0.
        if (bytes.length == 1)
            value = (bytes[0] & 0xFF);
        else if (bytes.length == 2)
            value = ByteConverter.readBigEndianUInt16(bytes, 0) & 0xFFFF;
        else if (bytes.length == 3 || bytes.length == 4)
            value = ByteConverter.readBigEndianInt32(bytes, 0) & 0xFFFFFFFFL;

        if (bytes.length >= 5)
        {
            // From five bytes on, reversing puts the last stream byte first so it becomes the
            // least significant; 01 00 00 00 00 yields 1 × 256^4 = 4294967296.
            SystemArray.reverse(SystemArray.wrap(bytes));

            for (int i = 0; i < byteSize; i++) {
                value += (bytes[i] & 0xFF) * TypeConverter.toInt64(MathUtils.pow(256.0, i),14);
            }
        }

        info.setMode(basement);
        info.setByteCount(byteSize);
        info.setValue(value);

        return value;
    }

    public final void writeInfo(BlobFunction compressionInfo)
    {
        // Mode 2 with three value bytes gives 2 × 16 + 3 = 35 (0x23), the prefix that
        // readCompressedValue splits back apart.
        int length = (compressionInfo.getMode() << 4) + compressionInfo.getByteCount();
        byte prefixByte = ByteConverter.readByte(new BitArray2(BitConverter.getBytes(length)), 0);
        BitArray2 valueBytes = new BitArray2(BitConverter.getBytes(compressionInfo.getValue()));
        // number of whole bytes needed for all bits of the value
        byte[] bytes = ByteConverter.readBytes(valueBytes, 0, TypeConverter.toInt32(MathUtils.ceiling(Decimal.divide(TypeConverter.toDecimal(valueBytes.getLength(), 11), TypeConverter.toDecimal(8, 9)).toDouble()), 15));

        // Only the first byteCount bytes of the value's byte form are kept, and they are reversed
        // before writing, so the byte count must not exceed the bytes taken from the value.
        byte[] valueBitsCollection = new byte[compressionInfo.getByteCount()];
        for (int i = 0; i < compressionInfo.getByteCount(); i++)
            valueBitsCollection[i] = bytes[i];
        SystemArray.reverse(SystemArray.wrap(valueBitsCollection));
        BitArray valueBits = new BitArray(valueBitsCollection);
        BitArray headerBits = new BitArray(BitConverter.getBytes((short)(prefixByte & 0xFF)));
        // Room for the 8 prefix bits plus 8 bits per value byte; a byte count of 0 writes the
        // prefix alone.
        BitArray fullBits = new BitArray(8 * (1 + compressionInfo.getByteCount()));

        for (int i = 0; i < 8; i++)
            fullBits.set(i, headerBits.get(i));

        for (int valueBitsIndex = 0, fullBitsIndex = 8; valueBitsIndex < compressionInfo.getByteCount() * 8; valueBitsIndex++, fullBitsIndex++)
            fullBits.set(fullBitsIndex, valueBits.get(valueBitsIndex));

        for (int i = 0; i < fullBits.getLength(); i++)
            getBitWriter().writeBit(fullBits.get(i));

        // The stream field is replaced with the writer's bits once everything is written.
        bitStream = getBitWriter().getBits();
    }

    public final void writeCompressedValue(int mode, long value)
    {
        int nonZeroLength = 0;

        byte[] bytes = BitConverter.getBytes(value);
        // Scans from the end of the array for the last nonzero byte; a value of 0 finds none, so
        // the byte count is 0 and only the prefix is written.
        for (int i = bytes.length - 1; i >= 0; i--)
        {
            if ((bytes[i] & 0xFF) > 0)
            {
                nonZeroLength = i + 1;
                break;
            }
        }

        BlobFunction info = new BlobFunction();
        info.setMode(mode);
        info.setByteCount(nonZeroLength);
        info.setValue(value);

        writeInfo(info);
    }
}
