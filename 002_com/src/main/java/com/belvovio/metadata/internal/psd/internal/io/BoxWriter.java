/*
 * Writes a box as a big-endian header followed by the bytes that subclasses return from
 * getContent, with getBoxType supplying the type field. The header is normally a 4-byte length
 * that counts itself and the 4-byte type, so 20 content bytes give a length of 28 (0x0000001C);
 * when isLengthZero is true, 0 goes in that field instead.
 */
package com.belvovio.metadata.internal.psd.internal.io;

import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.psd.internal.endian.EndianBinaryWriter;
import com.belvovio.metadata.internal.psd.internal.endian.EndianBitConverter;

public abstract class BoxWriter {

    protected abstract byte[] getContent();
    protected abstract int getBoxType();

    public void writeBox(Stream2 stream, boolean isLengthZero)
    {
        byte[] data = getContent();
        long maxUint = 0x100000000L;
        long length = 0x08L + data.length;
        if (length <= maxUint)
        {
            long lengthShort = isLengthZero ? 0 : (length & 0xFFFFFFFFL);
            // closeStream is false, so dispose does nothing and leaves the stream open for the
            // content write at the end.
            EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), stream, false);
            try
            {
                writer.writeUInt32(lengthShort & 0xFFFFFFFFL);
                writer.writeInt32(getBoxType());
            }
            finally
            {
                writer.dispose();
            }
        }
        else
        {
            long lengthShort = isLengthZero ? 0 : (length & 0xFFFFFFFFL);
            EndianBinaryWriter writer = new EndianBinaryWriter(EndianBitConverter.getBigEndianConverter(), stream, false);
            try
            {
                if (isLengthZero)
                {
                    writer.writeUInt32(lengthShort & 0xFFFFFFFFL);
                    writer.writeInt32(getBoxType());
                }
                else
                {
                    writer.writeUInt32(1);
                    writer.writeInt32(getBoxType());
                    writer.writeInt64(lengthShort);
                }
            }
            finally
            {
                writer.dispose();
            }
        }
        // The content follows the header directly in the caller's stream.
        stream.write(data, 0, data.length);
    }
}
