package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteHash;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.LongFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;

/**
 * Represents the field
 */
public class Field2 implements DeepCloneable {
    /**
     * ENTRY_SIZE is the 10-byte entry that FieldCollection.toBytes writes; HEADER_SIZE is the
     * 6-byte tag and value prefix that the byte-array constructor reads.
     */
    public static final int ENTRY_SIZE = 10;
    private static final int HEADER_SIZE = 6;
    private final Object lock = new Object();
    private int tag;
    private long value;
    private byte[] data;

    /**
     * Initializes a new instance of the {@link Field2} class.
     */
    public Field2() {
        tag = 0;
        value = 0L;
        data = null;
    }

    /**
     * Initializes a new instance of the {@link Field2} class.
     *
     * @param field The field.
     */
    public Field2(Field2 field) {
        // This copy constructor clones the data array, so the copy and the source never share a
        // buffer.
        if (field == null)
            throw new ArgumentNullException("field");

        this.tag = field.tag;
        this.value = field.value;

        if (field.data != null) {
            this.data = field.data.clone();
        } else {
            this.data = null;
        }
    }

    /**
     * Initializes a new instance of the {@link Field2} class.
     *
     * @param tag   The tag.
     * @param value The value.
     */
    public Field2(int tag, long value) {
        this(tag, value, null);
    }

    /**
     * Initializes a new instance of the {@link Field2} class.
     *
     * @param tag   The tag.
     * @param value The value.
     * @param data  The data.
     */
    public Field2(int tag, long value, byte[] data) {
        // The data array is stored by reference, not cloned.
        this.tag = tag;
        this.value = value;
        this.data = data;
    }

    /**
     * Initializes a new instance of the {@link Field2} class.
     *
     * @param fieldBytes The field bytes.
     */
    public Field2(byte[] fieldBytes) {
        if (fieldBytes == null)
            throw new ArgumentNullException("fieldBytes");
        // Input must hold at least the 2-byte tag and the 4-byte value. Anything past byte 6
        // becomes data, and exactly 6 bytes leaves data null.
        if (fieldBytes.length < HEADER_SIZE)
            throw new ArgumentOutOfRangeException("fieldBytes must be >= " + HEADER_SIZE + ".");

        this.tag = ByteConverter.readInt16(fieldBytes, 0);
        // Reading an unsigned 32-bit value into a long keeps values above 0x7fffffff positive.
        this.value = ByteConverter.readUInt32(fieldBytes, 2);
        if (fieldBytes.length > HEADER_SIZE) {
            this.data = ArrayUtils.copyRange(fieldBytes, HEADER_SIZE, fieldBytes.length - HEADER_SIZE);
        }
    }

    /**
     * Gets the tag.
     */
    public final int getTag() {
        return tag;
    }

    /**
     * Sets the tag.
     */
    public final void setTag(int value) {
        tag = value;
    }

    /**
     * Gets the value.
     */
    public final long getValue() {
        return value;
    }

    /**
     * Sets the value.
     */
    public final void setValue(long value) {
        this.value = value;
    }

    /**
     * Gets the data.
     */
    public final byte[] getData() {
        synchronized (lock) {
            return data;
        }
    }

    /**
     * Sets the data.
     */
    public final void setData(byte[] value) {
        synchronized (lock) {
            data = value;
        }
    }


    /**
     * Gets the length of the data.
     *
     * @return The length of the data. -1 if the data is {@code null}.
     */
    public final int getDataLength() {
        // The data is read twice, each time under the lock; a setData between the two reads can
        // make the null check and the length disagree.
        if (getData() == null) {
            return -1;
        }

        return getData().length;
    }

    public static boolean areEqual(Field2 first, Field2 second) {
        if (ObjectUtils.referenceEquals(first, null)) return ObjectUtils.referenceEquals(second, null);
        if (ObjectUtils.referenceEquals(second, null)) return ObjectUtils.referenceEquals(first, null);
        return first.equalsField(second);
    }

    public static boolean areNotEqual(Field2 first, Field2 second) {
        return !areEqual(first, second);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof Field2 && equalsField((Field2) obj);
    }

    public final boolean equalsField(Field2 other) {
        // The data arrays are compared by content, so two fields with equal bytes are equal even
        // when they hold separate arrays.
        return this.tag == other.tag
                && this.value == other.value
                && ArrayUtils.arrayEquals(this.data, other.data);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 23 + CharParser.hash(tag);
        result = result * 23 + LongFormatter.hash(value);
        synchronized (lock) {
            if (data != null) {
                for (byte x : data) {
                    result = result * 23 + ByteHash.hash(x);
                }
            }
        }
        return result;
    }

    /**
     * Creates the copy.
     *
     * @return {@link Field2} copy.
     */
    public final Field2 copy() {
        return new Field2(this);
    }

    /**
     * Converts {@link Field2} to bytes.
     *
     * @return The {@link Field2} bytes.
     */
    public final byte[] toBytes() {
        // Only the data length is written here, not the data bytes. The values 8, 10 and 9 are
        // passed to BufferWriter as given.
        int dataLength = 0;
        synchronized (lock) {
            if (data != null) {
                dataLength = data.length;
            }
        }

        return new BufferWriter()
                .writeValue(tag, 8)
                .writeValue(value, 10)
                .writeValue(dataLength, 9)
                .toBytes();
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
