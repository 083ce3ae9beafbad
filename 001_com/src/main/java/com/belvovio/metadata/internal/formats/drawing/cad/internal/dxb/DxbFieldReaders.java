package com.belvovio.metadata.internal.formats.drawing.cad.internal.dxb;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.encoding.A;

/**
 * Byte counts per read: short 2, int 4, double 8, string one byte per character up to a zero byte.
 */
public class DxbFieldReaders {
    /**
     * Stream being read.
     */
    private StreamContainer stream;

    /**
     * Reading context.
     */
    private ReadingContext context;

    /**
     * Initializes a new instance of the {@link DxbFieldReaders}
     * class.
     * @param stream An input stream.
     * @param context A reading context instance.
     */
    public DxbFieldReaders(StreamContainer stream, ReadingContext context) {
        this.stream = stream;
        this.context = context;
    }

    /**
     * Reads a signed 16-bit integer.
     * @return A read value.
     */
    final short readShort() {
        return com.belvovio.metadata.internal.c.a.cd.internal.gA.a.b(stream.a(), 2);
    }

    /**
     * Reads a double value.
     * @return A read value.
     */
    final double readDouble() {
        byte[] bytes = com.belvovio.metadata.internal.c.a.cd.internal.gA.a.c(stream.a(), 8);
        return com.belvovio.metadata.internal.c.a.cd.internal.gA.a.i(bytes, 0);
    }

    /**
     * Reads a 32-bit integer.
     * @return A read value.
     */
    final int readInt() {
        return com.belvovio.metadata.internal.c.a.cd.internal.gA.a.a(stream.a(), 4);
    }

    /**
     * Reads a null-terminated string from the stream.
     * @return A result string.
     */
    final String readString() {
        char ch;
        A sb = new A();

        do {
            // Masking to 0..255 maps each byte to the char with the same code, one byte per char.
            // Reading stops only at a zero byte, which is not kept, so a leading zero byte yields
            // an empty string.
            ch = (char)(com.belvovio.metadata.internal.c.a.cd.internal.gA.a.c(stream.a(), 1)[0] & 0xFF);
            if (ch != 0) {
                sb.a(ch);
            }
        } while (ch != 0);

        return sb.toString();
    }

    /**
     * Reads a value that represents 2D/3D point coordinate element.
     * If a context value is set to closed mode, then 8-byte double
     * value is read, otherwise a signed short integer is read and
     * multiplied by the context's start width value.
     * @return A coordinate value.
     */
    final double readCoordinate() {
        if (context.isClosed()) {
            return com.belvovio.metadata.internal.c.a.cd.internal.gA.a.i(com.belvovio.metadata.internal.c.a.cd.internal.gA.a.c(stream.a(), 8), 0);
        }

        // For example, a stored 250 with a start width of 0.01 gives 2.5; with the default of 1 it
        // stays 250.
        return com.belvovio.metadata.internal.c.a.cd.internal.gA.a.b(stream.a(), 2) * context.getStartWidth();
    }

    /**
     * Reads a value associated with DXB Fixed Point type.
     * @return A fixed value.
     */
    final double readFixedPoint() {
        if (context.isClosed()) {
            return com.belvovio.metadata.internal.c.a.cd.internal.gA.a.i(com.belvovio.metadata.internal.c.a.cd.internal.gA.a.c(stream.a(), 8), 0);
        }

        // Takes 4 bytes in integer mode, against 8 in double mode.
        return readInt() / 65536.0;
    }

    /**
     * Reads a value associated with DXB Angle type.
     * @return An angle value.
     */
    final double readAngle() {
        if (context.isClosed()) {
            return com.belvovio.metadata.internal.c.a.cd.internal.gA.a.i(com.belvovio.metadata.internal.c.a.cd.internal.gA.a.c(stream.a(), 8), 0);
        }

        // For example, a stored 1570796 gives 1.570796.
        return readInt() / 1.E6;
    }
}
