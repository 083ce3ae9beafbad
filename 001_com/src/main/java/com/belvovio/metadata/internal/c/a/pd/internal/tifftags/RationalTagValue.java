/*
 * Holds a TIFF RATIONAL-type array (type 5), with each element taking 8 bytes. Even one rational
 * exceeds the 4-byte value field, so readData always treats that field as an offset.
 * writeAdditionalData always appends the values, and it writes a single default rational when the
 * array is null or empty. writeData covers only the inline case, which for this type is an empty
 * array written as 4 zero bytes. copyInstanceData gives a clone its own array through
 * copyRationals.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tifftags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.TiffTag;

/// <summary>
/// The rational data type TIFF tag
/// </summary>
public final class RationalTagValue extends TiffArrayTag {
    public RationalTagValue(int tagId) {
        super(tagId);
    }
    /**
     * Each element takes 8 bytes in the file, as getElementSize reports.
     */
    private Rational[] values;

    /// <summary>
    /// Gets or sets values.
    /// </summary>
    /// <value>
    /// The values.
    /// </value>
    public Rational[] getValues() {
        return this.values;
    }

    public void setValues(Rational[] value) {
        this.values = value;
    }

    @Override
    public SystemArray getArrayWrapper() {
        return SystemArray.wrap((Object) this.values);
    }
    @Override
    public long getElementSize() {
        return 8;
    }

    /// <summary>
    /// The TIFF tag type (TIFF type).
    /// </summary>

    @Override
    public int getTagType() {
        return 5;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeCast.isInstanceOf(value, Rational[].class)) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }
        this.values = TypeCast.tryCast(value, Rational[].class);
    }

    @Override
    public long writeAdditionalData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        Rational[] values = this.values;
        // A missing or empty array still writes one default Rational, so this returns 8 bytes, not
        // 0; a 3-element array returns 24.
        if (values == null || values.length == 0) {
            values = new Rational[1];
            values[0] = new Rational();
        }

        dataStream.write(values);
        return values.length * 8L;
    }

    @Override
    protected void readData(ImageSource dataReader, long offset, long count) {
        // The offset is read whatever the count is, because no rational fits inline.
        long dataOffset = dataReader.readUInt32(offset);
        // The data spans count × 8 bytes; if that passes the end of the source, values keeps its
        // previous content.
        if (dataOffset + count * 8L <= dataReader.getLength()) {
            this.values = dataReader.readRationals(dataOffset, count);
        }
    }

    @Override
    protected TiffTag createInstance() {
        return new RationalTagValue(this.getTagId());
    }

    @Override
    protected void copyInstanceData(TiffTag instance) {
        ((RationalTagValue) instance).values = copyRationals(this.values);
        super.copyInstanceData(instance);
    }

    @Override
    protected void writeData(DataWriter writer) {
        // Only values that fit inline come here, which for rationals is only an empty array.
        if (this.values.length != 0)
            throw new NotImplementedException("The tag value cannot fit 4 bytes.");
        writer.write(new byte[4]);
    }

    /**
     * Returns null for null input. Otherwise it returns a new array holding the same Rational
     * references, so the element objects are shared between the original and the clone.
     */
    private static Rational[] copyRationals(Rational[] source) {
        Rational[] result = null;
        if (source != null) {
            result = new Rational[source.length];
            System.arraycopy(source, 0, result, 0, source.length);
        }
        return result;
    }
}
