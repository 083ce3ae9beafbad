/*
 * A data stream for JPEG output that adds big-endian 16-bit writes on top of the wrapped stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class JpegOutputStream extends DataStream {
    public JpegOutputStream(com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream baseStream) {
        super(baseStream);
    }

    public JpegOutputStream(com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream baseStream, boolean leaveOpen) {
        super(baseStream, leaveOpen);
    }

    public void writeUInt16(int val) {
        verifyNotDisposed();

        {
            com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream stream = getStream();

            // Writes the high byte first, so 0x1234 goes out as 0x12 then 0x34; bits above 16 are
            // dropped.
            stream.writeByte((byte) (val >> 8));
            stream.writeByte((byte) (0xff & val));
        }
    }
}
