/*
 * Collects numeric values and raw bytes into one growing byte list and hands back the whole
 * content as an array. Each write method converts its arguments through ByteConverter and appends
 * them in call order. Each returns the same writer, so calls can be chained, and toBytes then
 * returns everything written so far. In writeValue and writeValues the int type code picks both
 * the value width and which of ByteConverter's two conversions is used. Nothing is ever removed,
 * so one writer builds one output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.ByteList;

public final class BufferWriter {
    /**
     * Shared sink for every write method; the order of appends here is the order of the output
     * bytes.
     */
    ByteList buffer = new ByteList();

    /**
     * Codes 8 and 10 use the swapped conversion and 9 and 11 the plain one; 8 and 9 read the value
     * as an int, 10 and 11 as a long. Any other code throws before anything is appended.
     */
    public BufferWriter writeValue(Object value, int type) {
        switch (type) {
            case 8:
                this.buffer.appendAll(ByteConverter.toSwappedBytes(ValueConverter.requireNotNull(value, Integer.TYPE).intValue()));
                return this;
            case 9:
                this.buffer.appendAll(ByteConverter.toBytes(ValueConverter.requireNotNull(value, Integer.TYPE).intValue()));
                return this;
            case 10:
                this.buffer.appendAll(ByteConverter.toSwappedBytes(ValueConverter.requireNotNull(value, Long.TYPE).longValue()));
                return this;
            case 11:
                this.buffer.appendAll(ByteConverter.toBytes(ValueConverter.requireNotNull(value, Long.TYPE).longValue()));
                return this;
            default:
                throw new UnsupportedOperationException("Unsupported type: " + type);
        }
    }

    /**
     * Applies the same code table as writeValue to every element in order. A null array fails on
     * values.length, and an unsupported code throws even for an empty array. Elements appended
     * before an element that throws stay in the buffer, because appends are never rolled back.
     */
    public BufferWriter writeValues(int type, Object... values) {
        Object[] items;
        int count;
        switch (type) {
            case 8:
                items = values;
                count = values.length;

                for(int index = 0; index < count; ++index) {
                    Object item = items[index];
                    this.buffer.appendAll(ByteConverter.toSwappedBytes(ValueConverter.requireNotNull(item, Integer.TYPE).intValue()));
                }

                return this;
            case 9:
                items = values;
                count = values.length;

                for(int index = 0; index < count; ++index) {
                    Object item = items[index];
                    this.buffer.appendAll(ByteConverter.toBytes(ValueConverter.requireNotNull(item, Integer.TYPE).intValue()));
                }

                return this;
            case 10:
                items = values;
                count = values.length;

                for(int index = 0; index < count; ++index) {
                    Object item = items[index];
                    this.buffer.appendAll(ByteConverter.toSwappedBytes(ValueConverter.requireNotNull(item, Long.TYPE).longValue()));
                }

                return this;
            case 11:
                items = values;
                count = values.length;

                for(int index = 0; index < count; ++index) {
                    Object item = items[index];
                    this.buffer.appendAll(ByteConverter.toBytes(ValueConverter.requireNotNull(item, Long.TYPE).longValue()));
                }

                return this;
            default:
                throw new UnsupportedOperationException("Unsupported type: " + type);
        }
    }

    /**
     * Picks the encoding from each element's runtime type rather than from a code. A Byte adds one
     * byte and a byte[] adds all of its bytes. A Short goes through the swapped conversion, while
     * Integer and Long go through the plain one. Null elements and values of any other type add
     * nothing, and a null array leaves the writer unchanged.
     */
    public BufferWriter writeObjects(Object... values) {
        if (values == null) {
            return this;
        } else {
            Object[] items = values;
            int count = values.length;

            Object item;
            for(int index = 0; index < count; ++index) {
                item = items[index];
                if (item != null) {
                    if (ValueConverter.isInstanceOf(item, Byte.class)) {
                        this.buffer.append(ValueConverter.requireNotNull(item, Byte.TYPE).byteValue());
                    } else if (ValueConverter.isInstanceOf(item, byte[].class)) {
                        this.buffer.appendAll(ValueConverter.toTypedObject(item, byte[].class));
                    } else if (ValueConverter.isInstanceOf(item, Short.class)) {
                        this.buffer.appendAll(ByteConverter.toSwappedBytes(ValueConverter.requireNotNull(item, Short.TYPE).shortValue()));
                    } else if (ValueConverter.isInstanceOf(item, Integer.class)) {
                        this.buffer.appendAll(ByteConverter.toBytes(ValueConverter.requireNotNull(item, Integer.TYPE).intValue()));
                    } else if (ValueConverter.isInstanceOf(item, Long.class)) {
                        this.buffer.appendAll(ByteConverter.toBytes(ValueConverter.requireNotNull(item, Long.TYPE).longValue()));
                    } else if (ValueConverter.isInstanceOf(item, Long.class)) {
                        this.buffer.appendAll(ByteConverter.toExtendedBytes(ValueConverter.requireNotNull(item, Long.TYPE).longValue()));
                    }
                }
            }

            return this;
        }
    }

    /**
     * The buffer is not cleared here, so later writes append after the bytes already returned.
     */
    public byte[] toBytes() {
        return this.buffer.toArray();
    }
}
