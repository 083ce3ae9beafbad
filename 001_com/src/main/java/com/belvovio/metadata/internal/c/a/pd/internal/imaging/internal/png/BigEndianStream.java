package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png;

import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.StreamWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

public class BigEndianStream extends StreamWrapper {
	/// <summary>
	/// Initializes a new instance of the BigEndianStream class.
	/// </summary>
	/// <param name="stream">The stream.</param>
    public BigEndianStream(DataStream stream) {
        super(stream);
    }

	/// <summary>
	/// Initializes a new instance of the BigEndianStream class.
	/// </summary>
	/// <param name="stream">The stream.</param>
	/// <param name="leaveOpen">Passed to the base stream.</param>
    public BigEndianStream(DataStream stream, boolean leaveOpen) {
        super(stream, leaveOpen);
    }

	/// <summary>
	/// Reads a big-endian 2-byte unsigned value from the current stream.
	/// </summary>
	/// <returns>The value in the range 0..65535.</returns>
    public int readInt16() {
        byte[] bytes = new byte[2];
        // A short read throws instead of returning partial data; a single read call may return
        // fewer bytes even if more would follow.
        if (read(bytes, 0, bytes.length) < bytes.length) {
            throw new ImageException2("Could not read data.");
        }

        // Bytes are masked to unsigned before shifting so sign extension cannot set high bits;
        // 0xFF 0xFE gives 65534.
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

	/// <summary>
	/// Reads a big-endian 4-byte signed integer from the current stream.
	/// </summary>
	/// <returns>signed integer</returns>
    public int readInt32() {
        byte[] bytes = new byte[4];
        if (read(bytes, 0, bytes.length) < bytes.length) {
            throw new ImageException2("Could not read data.");
        }

        // The top byte shifted by 24 sets the sign bit, so values of 0x80000000 and above come
        // back negative.
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

	/// <summary>
	/// Writes the low 2 bytes of the value in big-endian order.
	/// </summary>
	/// <param name="value">The value.</param>
    public void writeInt16(int value) {
        byte[] bytes = new byte[2];

        // Bits above the low 16 are dropped; 0x12345 writes 0x23 0x45.
        bytes[0] = ((byte) ((value >> 8) & 0xFF));
        bytes[1] = ((byte) (value & 0xFF));
        write(bytes, 0, bytes.length);
    }

	/// <summary>
	/// Writes the low 4 bytes of the value in big-endian order.
	/// </summary>
	/// <param name="value">The value.</param>
    public void writeInt32(long value) {
        // The value is a long so unsigned 32-bit values fit; bits above the low 32 are dropped.
        byte[] bytes = new byte[4];

        bytes[0] = ((byte) ((value >> 24) & 0xFF));
        bytes[1] = ((byte) ((value >> 16) & 0xFF));
        bytes[2] = ((byte) ((value >> 8) & 0xFF));
        bytes[3] = ((byte) (value & 0xFF));

        write(bytes, 0, bytes.length);
    }
}
