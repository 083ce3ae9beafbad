package com.belvovio.metadata.internal.c.a.cd.internal.fbxbinary;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxmodel.ElementReader;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxcommon.CharValue;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxcommon.ElementFactory;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

/**
 * Marks where one encoded property value begins in a binary FBX stream and decodes it on demand.
 * Every read seeks the given FbxBinaryStream to position, reads a one-character type code and
 * decodes the payload for that code, throwing FbxImageException on any other code. Scalars use
 * upper-case codes. Arrays use lower-case codes and a header handled by readArray, which returns
 * an ElementReader that pulls elements from the stream in order. Copying, cloning and equality
 * work on position alone.
 */
class FbxValueReader extends CloneableValue implements Cloneable {
    /**
     * Offset of the type code; the payload follows it.
     */
    public long position;

    public FbxValueReader() {
        this.position = 0;
    }

    public FbxValueReader(long position) {
        this.position = position;
    }

    public final CharValue readChar(FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'C':
                return new CharValue(reader.readByte());
            default:
                throw new FbxImageException("Unable to read char");
        }
    }

    public final double readDouble(FbxBinaryStream reader) {
        reader.seek(this.position);
        // 'D' is read with readFloat64 and 'F' with readFloat32 widened to double, so either
        // stored width satisfies a double request.
        switch (reader.readChar()) {
            case 'D':
                return reader.readFloat64();
            case 'F':
                return reader.readFloat32();
            default:
                throw new FbxImageException("Unable to read double");
        }
    }

    public final float readFloat(FbxBinaryStream reader) {
        reader.seek(this.position);
        // A 'D' value is narrowed with a cast, so precision beyond float is lost, and values
        // outside float range become infinity.
        switch (reader.readChar()) {
            case 'D':
                return (float) reader.readFloat64();
            case 'F':
                return reader.readFloat32();
            default:
                throw new FbxImageException("Unable to read float");
        }
    }

    public final int readInt(FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'I':
                return reader.readInt32();
            default:
                throw new FbxImageException("Unable to read int");
        }
    }

    public final long readLong(FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'L':
                return reader.readInt64();
            default:
                throw new FbxImageException("Unable to read long");
        }
    }

    public final short readShort(FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'Y':
                return reader.readInt16();
            default:
                throw new FbxImageException("Unable to read short");
        }
    }

    public final byte[] readBytes(FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'R':
                // A four-byte length precedes the raw bytes and is checked against what remains in
                // the stream before reading.
                return reader.readBytes(checkedLength(reader, reader.readInt32()));
            default:
                throw new FbxImageException("Unable to read bytes");
        }
    }

    /**
     * The 'S' payload is a four-byte length followed by the text, and the length is validated the
     * same way as in readBytes.
     */
    public final String readString(FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'S':
                return reader.readString(checkedLength(reader, reader.readInt32()));
            default:
                throw new FbxImageException("Unable to read string");
        }
    }

    /**
     * Rejects negative lengths and lengths past the end of the underlying stream. For example,
     * with stream length 100 and position 95, remaining is 5: a declared 6 throws and 5 passes.
     */
    private static int checkedLength(FbxBinaryStream reader, int length) {
        long remaining = reader.getStream().getLength() - reader.getStream().getPosition();
        if (length < 0 || length > remaining) {
            throw new FbxImageException("Invalid data length");
        }
        return length;
    }

    /**
     * Reads the three-int header that follows the type code: element count, encoding and
     * compressed length. Encoding 0 means the elements follow directly, and 1 hands the stream to
     * CompressedArrayReader, which switches it until dispose. The factories ignore the index and
     * read from the current stream position, so elements must be taken in order, with no other
     * read on the same stream in between.
     */
    private <T> ElementReader<T> readArray(final FbxBinaryStream reader, ElementFactory<T> elementFactory) {
        int count = reader.readInt32();

        int encoding = reader.readInt32();
        int compressedLength = reader.readInt32();

        // Negative header values are refused here; compressedLength is checked even for encoding
        // 0, where it is otherwise unused.
        if (count < 0 || compressedLength < 0) {
            throw new FbxImageException("Invalid array length");
        }

        switch (encoding) {
            case 0:
                return new PlainArrayReader<T>(count, elementFactory);
            case 1:
                return new CompressedArrayReader<T>(reader, count, compressedLength, elementFactory);
            default:
                throw new FbxImageException("Uknown encoding of array");
        }
    }

    /**
     * Only the code 'b' is accepted, and each element is one readBoolean call.
     */
    public final ElementReader<Boolean> readBoolArray(final FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'b': {
                return readArray(reader, new ElementFactory<Boolean>() {
                    @Override
                    public Boolean getElement(int index) {
                        return reader.readBoolean();
                    }
                });
            }
            default:
                throw new FbxImageException("Unable to read bool array");
        }
    }

    public final ElementReader<CharValue> readCharArray(final FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'c': {
                return readArray(reader, new ElementFactory<CharValue>() {
                    @Override
                    public CharValue getElement(int index) {
                        return new CharValue(reader.readByte());
                    }
                });
            }
            default:
                throw new FbxImageException("Unable to read char array");
        }
    }

    public final ElementReader<Double> readDoubleArray(final FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'd': {
                return readArray(reader, new ElementFactory<Double>() {
                    @Override
                    public Double getElement(int index) {
                        return reader.readFloat64();
                    }
                });
            }
            // An 'f' array is widened element by element, so callers see doubles whatever the
            // stored width.
            case 'f': {
                return readArray(reader, new ElementFactory<Double>() {
                    @Override
                    public Double getElement(int index) {
                        return (double) reader.readFloat32();
                    }
                });
            }
            default:
                throw new FbxImageException("Unable to read double array");
        }
    }

    public final ElementReader<Float> readFloatArray(final FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            // A 'd' array is narrowed element by element with a cast, losing precision.
            case 'd': {
                return readArray(reader, new ElementFactory<Float>() {
                    @Override
                    public Float getElement(int index) {
                        return (float) reader.readFloat64();
                    }
                });
            }
            case 'f': {
                return readArray(reader, new ElementFactory<Float>() {
                    @Override
                    public Float getElement(int index) {
                        return reader.readFloat32();
                    }
                });
            }
            default:
                throw new FbxImageException("Unable to read float array");
        }
    }

    public final ElementReader<Integer> readIntArray(final FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'i': {
                return readArray(reader, new ElementFactory<Integer>() {
                    @Override
                    public Integer getElement(int index) {
                        return reader.readInt32();
                    }
                });
            }
            default:
                throw new FbxImageException("Unable to read int array");
        }
    }

    public final ElementReader<Long> readLongArray(final FbxBinaryStream reader) {
        reader.seek(this.position);
        switch (reader.readChar()) {
            case 'l': {
                return readArray(reader, new ElementFactory<Long>() {
                    @Override
                    public Long getElement(int index) {
                        return reader.readInt64();
                    }
                });
            }
            default:
                throw new FbxImageException("Unable to read long array");
        }
    }

    /**
     * Copies position into an existing reader; FbxNodeProperties fills its slots this way.
     */
    public void saveStateTo(FbxValueReader value) {
        value.position = this.position;
    }

    /**
     * Returns a new reader at the same position, so the copy can be moved without affecting this
     * one.
     */
    public FbxValueReader saveState() {
        FbxValueReader v = new FbxValueReader();
        saveStateTo(v);
        return v;
    }

    @Override
    public Object clone() {
        return saveState();
    }

    private boolean isSamePosition(FbxValueReader v) {
        return v.position == this.position;
    }


    /**
     * Equality uses position alone, so an FbxValueReader subclass instance at the same position
     * also compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof FbxValueReader)) return false;
        FbxValueReader that = (FbxValueReader)o;
        return isSamePosition(that);
    }

    @Override
    public int hashCode() {
        return super.hashCode();

    }

    /**
     * Throws NullPointerException when left is null; a null right gives false.
     */
    public static boolean areEqual(FbxValueReader left, FbxValueReader right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return saveState();
    }

    /**
     * value must be an FbxValueReader, or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object value) {
        saveStateTo((FbxValueReader) value);
    }
}
