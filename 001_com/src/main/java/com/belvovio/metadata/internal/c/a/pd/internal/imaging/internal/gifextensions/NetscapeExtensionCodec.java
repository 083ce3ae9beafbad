/*
 * Reads and writes the data sub-block of a NETSCAPE2.0 GIF application extension: a length byte
 * that must be 3, a constant byte 1 and two more bytes. toBytes checks this layout, rewinds and
 * returns the sub-block, then checks that a zero terminator follows; writeBytes writes such bytes
 * back and appends the terminator, so the two mirror each other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gifextensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters2.StreamBytesConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.DataLoadException;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.StreamContainer;

public class NetscapeExtensionCodec implements StreamBytesConverter {
    private static final byte terminator = 0x0;
    private static final int blockLength = 3;

    @Override
    public final byte[] toBytes(StreamContainer streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // Saved so the whole sub-block, length byte included, can be reread after the checks.
        long pos = streamContainer.getPosition();

        int subBlockLength = streamContainer.readByte();
        // One byte longer than the stated length so the length byte fits too; for the required
        // length 3 this gives 4 bytes.
        byte[] data = new byte[subBlockLength + 1];
        if (subBlockLength != blockLength) {
            throw new ArgumentException("Wrong sub data block length for NETSCAPE2.0 extension specified");
        }

        int subBlockConstByte = streamContainer.readByte();
        if (subBlockConstByte != 0x1) {
            throw new ArgumentException("Wrong sub data block const byte for NETSCAPE2.0 extension specified");
        }

        byte[] rd = new byte[2];
        streamContainer.read(rd, 0, rd.length);
        long loopCount = ByteConverter.readUInt16(rd, 0) & 0xffff;

        // rewind and copy the whole sub-block, length byte included
        streamContainer.seek(pos, 0);
        streamContainer.read(data, 0, data.length);

        // The terminator is consumed but not returned, leaving the stream just past the extension
        // data.
        subBlockConstByte = streamContainer.readByte();
        if (subBlockConstByte != terminator) {
            throw new DataLoadException("Cannot load application data. The block terminator is expected after a sequence of data sub-blocks.");
        }

        return data;
    }

    @Override
    public final void writeBytes(byte[] data, DataStream stream) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // The data is written as given, with no layout checks, so it should already start with its
        // length byte, as toBytes returns it.
        stream.write(data, 0, data.length);
        stream.writeByte(terminator);
    }
}
