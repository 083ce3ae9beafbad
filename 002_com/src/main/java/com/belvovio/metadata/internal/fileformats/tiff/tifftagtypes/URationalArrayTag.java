package com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.streams.ValueSizeReader;

/**
 * TIFF tag of unsigned rational (fraction) array data.
 */
public final class URationalArrayTag extends TiffTagBase {

    /**
     * Initializes a new instance of the {@link URationalArrayTag} class.
     * 
     * @param id
     *            The tag id.
     */
    public URationalArrayTag(int id) {
        super(id);
    }

    /** The values. */
    private TiffRational[] rationals;

    /**
     * Gets the rational values that the current tag encloses.
     * 
     * @return rational values
     */
    public TiffRational[] getRationals() {
        return this.rationals;
    }

    /**
     * Sets the rational values that the current tag will hold.
     * 
     * @param rationals
     *            Rational values to enclose
     */
    public void setRationals(TiffRational[] rationals) {
        this.rationals = rationals;
    }

    /**
     * Gets the array data.
     * 
     * @return The array data.
     */
    public SystemArray getArrayData() {
        return SystemArray.wrap(rationals);
    }

    /**
     * Determines the memory size of a single value.
     * 
     * @return The memory size of a single value, in bytes.
     */
    public byte getElementSize() {
        return 8;
    }

    /**
     * Gets the data type.
     * 
     * @return The data type.
     */
    public int getTagType() {
        // Type code 5 is the TIFF RATIONAL type: two unsigned 32-bit integers per value, giving 8
        // bytes each.
        return 5;
    }

    /**
     * Gets the value.
     * 
     * @return The value content.
     */
    public Object getValue() {
        return rationals;
    }

    /**
     * Sets the value.
     * 
     * @param value
     *            The value content.
     */
    public void setValue(Object value) {
        // Null is accepted and clears the array.
        if (value != null && !(value instanceof TiffRational[])) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }
        this.rationals = (TiffRational[]) value;
    }

    /**
     * Writes the value to the specified storage device.
     * 
     * @param dataStream
     *            The storage device to write to.
     * @return The number of bytes written.
     */
    public long writeValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        byte maxSize = new ValueSizeReader(dataStream).getMaxValueSize();
        long dataSize = super.getDataSize();
        TiffRational[] data = this.getRationals();

        // Out-of-line data is written here, and the size returned is the byte count. For example,
        // 3 rationals take 3 * 8 = 24 bytes.
        if (dataSize > (maxSize & 0xff)) {
            dataStream.writeURationalArray(data);
            return super.getDataSize();
        }

        return 0;
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long length) {
        long byteSize = multiply(length, this.getElementSize());

        // A single rational is 8 bytes, so it fits inline only when the inline limit is at least
        // 8.
        if (byteSize <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff))
            this.rationals = dataStream.readURationalArray(offset, length);
        else {
            // The 4-byte entry field holds the file offset of the array.
            long address = dataStream.readUInt32Offset(offset);
            // Data that would end past the stream length is skipped, so the rationals stay null or
            // keep their old value.
            if (address + byteSize <= dataStream.getLength())
                this.rationals = dataStream.readURationalArray(address, length);
        }
    }

    @Override
    protected TiffDataType createEmptyTag() {
        return new URationalArrayTag(this.getTagId());
    }

    @Override
    protected void copyValueTo(TiffDataType clone) {
        TiffRational[] rationals = cloneRationals(this.rationals);
        ((URationalArrayTag) clone).rationals = rationals;
        super.copyValueTo(clone);
    }

    @Override
    protected void writeData(TiffWriter dataStream) {
        TiffRational[] data = this.getRationals();

        // The same size test as writeValue decides between inline and out-of-line, so each value
        // is written once.
        if (super.getDataSize() <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff)) {
            // An empty or null array is replaced by one default rational so the inline slot is
            // still filled.
            if (data == null || data.length == 0) data = new TiffRational[] { new TiffRational() };
            dataStream.writeURationalArray(data);
        }
    }

    /**
     * Only the array is copied. The clone shares the same TiffRational instances, and null stays
     * null.
     */
    private static TiffRational[] cloneRationals(TiffRational[] rationals) {
        TiffRational[] clonedRationals = null;
        if (rationals != null) {
            clonedRationals = new TiffRational[rationals.length];
            System.arraycopy(rationals, 0, clonedRationals, 0, rationals.length);
        }

        return clonedRationals;
    }
}
