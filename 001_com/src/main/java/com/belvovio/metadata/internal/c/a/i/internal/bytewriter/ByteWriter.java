/*
 * Collects the byte encodings of integer values into one growing buffer through chained calls,
 * then returns them as an array. writeValue and writeValues choose an encoding from a numeric type
 * code from 8 to 11, while writeObjects chooses one from each argument's runtime boxed type. Each
 * write method returns the same writer and appends to the shared buffer in call order, and
 * toByteArray reads whatever has been appended so far.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bytewriter;

import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;
import com.belvovio.metadata.internal.c.a.i.internal.streams.ByteArrayBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.util.ByteConverter;

public final class ByteWriter {
    /**
     * Shared by every write method, and only ever appended to, so output order follows call order.
     */
    ByteArrayBuilder buffer = new ByteArrayBuilder();

    /**
     * Codes 8 and 9 unbox to int and codes 10 and 11 unbox to long, each going to the matching
     * ByteConverter helper; any other code throws UnsupportedOperationException before anything is
     * appended.
     */
    public ByteWriter writeValue(Object value, int elementType) {
        switch (elementType) {
            case 8:
                buffer.writeBytes(ByteConverter.getBytesUInt16((int) ColorMath.unboxTo(value, int.class)));
                break;

            case 9:
                buffer.writeBytes(ByteConverter.getBytesInt32((int) ColorMath.unboxTo(value, int.class)));
                break;

            case 10:
                buffer.writeBytes(ByteConverter.getBytesUInt32((long) ColorMath.unboxTo(value, long.class)));
                break;

            case 11:
                buffer.writeBytes(ByteConverter.getBytesInt64((long) ColorMath.unboxTo(value, long.class)));
                break;

            default:
                throw new UnsupportedOperationException("Unsupported type: " + elementType);
        }

        return this;
    }

    /**
     * Uses the same code-to-encoding mapping as writeValue with one code for every value; an
     * unsupported code throws before any value is written, but if unboxing fails partway, the
     * earlier values stay appended.
     */
    public ByteWriter writeValues(int elementType, Object... values) {
        switch (elementType) {
            case 8: {
                for (Object value : values) {
                    buffer.writeBytes(ByteConverter.getBytesUInt16((int) ColorMath.unboxTo(value, int.class)));
                }

                break;
            }

            case 9: {
                for (Object value : values) {
                    buffer.writeBytes(ByteConverter.getBytesInt32((int) ColorMath.unboxTo(value, int.class)));
                }

                break;
            }

            case 10: {
                for (Object value : values) {
                    buffer.writeBytes(ByteConverter.getBytesUInt32((long) ColorMath.unboxTo(value, long.class)));
                }

                break;
            }

            case 11: {
                for (Object value : values) {
                    buffer.writeBytes(ByteConverter.getBytesInt64((long) ColorMath.unboxTo(value, long.class)));
                }

                break;
            }

            default:
                throw new UnsupportedOperationException("Unsupported type: " + elementType);
        }

        return this;
    }

    /**
     * A null array, a null element, or a value that is not a Byte, byte[], Short, Integer or Long
     * is skipped silently, so the output length depends on runtime types; for example, a Byte adds
     * one byte and a byte[] adds its own length.
     */
    public ByteWriter writeObjects(Object... values) {
        if (values == null) {
            return this;
        }

        for (Object value : values) {
            if (value == null) {
                continue;
            }

            if (ColorMath.isInstanceOf(value, Byte.class)) {
                buffer.writeByte((byte) (byte) ColorMath.unboxTo(value, byte.class));
            } else if (ColorMath.isInstanceOf(value, byte[].class)) {
                buffer.writeBytes((byte[]) ColorMath.castTo(value, byte[].class));
            } else if (ColorMath.isInstanceOf(value, Short.class)) {
                buffer.writeBytes(ByteConverter.getBytesInt16((short) (short) ColorMath.unboxTo(value, short.class)));
            } else if (ColorMath.isInstanceOf(value, Integer.class)) {
                buffer.writeBytes(ByteConverter.getBytesInt32((int) ColorMath.unboxTo(value, int.class)));
            } else if (ColorMath.isInstanceOf(value, Long.class)) {
                buffer.writeBytes(ByteConverter.getBytesInt64((long) ColorMath.unboxTo(value, long.class)));
            }
        }

        return this;
    }

    public byte[] toByteArray() {
        return buffer.toArray();
    }
}
