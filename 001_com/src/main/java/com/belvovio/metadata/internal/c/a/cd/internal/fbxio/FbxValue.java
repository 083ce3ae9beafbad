package com.belvovio.metadata.internal.c.a.cd.internal.fbxio;

import com.belvovio.metadata.internal.c.a.cd.fileformats.fbx.FbxImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.CharParser;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ShortFormatter;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.fbxutil.CharValue;
import com.belvovio.metadata.internal.globalization.Encodings;

/**
 * Holds only a character offset into the text stream; every read method seeks there and parses the
 * value on demand.
 */
class FbxValue extends CloneableValue implements Cloneable {

    public long value;

    public FbxValue() {
        this.value = 0;
    }

    public FbxValue(long v) {
        this.value = v;
    }

    public final CharValue readChar(FbxTextReader reader) {
        reader.moveTo(this.value);
        return new CharValue(CharParser.parse(reader.readPropertyValue(), Encodings.getInvariantCulture()));
    }

    public final double readDouble(FbxTextReader reader) {
        reader.moveTo(this.value);
        return DoubleUtils.parse(reader.readPropertyValue(), Encodings.getInvariantCulture());
    }

    public final float readFloat(FbxTextReader reader) {
        reader.moveTo(this.value);
        return FloatFormatter.parse(reader.readPropertyValue(), Encodings.getInvariantCulture());
    }

    public final int readInt(FbxTextReader reader) {
        reader.moveTo(this.value);
        return IntFormatter.parse(reader.readPropertyValue(), Encodings.getInvariantCulture());
    }

    public final long readLong(FbxTextReader reader) {
        reader.moveTo(this.value);
        return NumberFormatter.parse(reader.readPropertyValue(), Encodings.getInvariantCulture());
    }

    public final short readShort(FbxTextReader reader) {
        reader.moveTo(this.value);
        return ShortFormatter.parse(reader.readPropertyValue(), Encodings.getInvariantCulture());
    }

    /**
     * Embedded content must begin with a quote; characters up to the closing quote or end of
     * stream are decoded to bytes.
     */
    public final byte[] readBytes(FbxTextReader reader) {
        reader.moveTo(this.value);

        final char[] c = new char[]{0};
        if (reader.tryReadChar(c)) {
            if (c[0] != '"') {
                throw new FbxImageException("embedded content is not surrounded by quotation marks");
            }

            final TextBuilder b = new TextBuilder();
            while (reader.tryReadChar(c) && c[0] != '"') {
                b.append(c[0]);
            }

            return NumericConverter.decodeBytes(b.toString());
        }

        // An empty stream at the offset is treated as an error.
        throw new FbxImageException("Unable to read byte array");
    }

    /**
     * Returns the raw property text, with no parsing.
     */
    public final String readString(FbxTextReader reader) {
        reader.moveTo(this.value);
        return reader.readPropertyValue();
    }

    /**
     * Copies the value of this instance to the given target.
     *
     * @param value The target instance.
     */
    public void copyTo(FbxValue value) {
        value.value = this.value;
    }

    /**
     * Clones this instance.
     *
     * @return Cloned object
     */
    public FbxValue copy() {
        FbxValue result = new FbxValue();
        this.copyTo(result);
        return result;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Returns a value indicating whether the given instance has the same value as this instance.
     *
     * @param var The instance to compare to this instance.
     * @return {@code true} if {@code var} has the same value as this instance; otherwise, {@code false}.
     */
    private boolean sameValue(FbxValue var) {
        // Two values are equal when they point at the same stream offset.
        return var.value == this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FbxValue)) {
            return false;
        }
        return sameValue((FbxValue) obj);
    }

    @Override
    public int hashCode() {
        // hashCode is inherited and not derived from value.
        return super.hashCode();
    }

    public static boolean areEqual(FbxValue val1, FbxValue val2) {
        return val1.equals(val2);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object value) {
        this.copyTo((FbxValue) value);
    }

}
