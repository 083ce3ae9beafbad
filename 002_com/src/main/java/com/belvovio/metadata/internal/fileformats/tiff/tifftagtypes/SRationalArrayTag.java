package com.belvovio.metadata.internal.fileformats.tiff.tifftagtypes;

import com.belvovio.metadata.internal.fileformats.tiff.TiffDataType;
import com.belvovio.metadata.internal.fileformats.tiff.TiffSRational;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffWriter;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.streams.ValueSizeReader;

/**
 * TIFF tag of signed rational (fraction) data
 */
public final class SRationalArrayTag extends TiffTagBase {

    /**
     * Initializes a new instance of the {@link SRationalArrayTag} class.
     * 
     * @param id
     *            The raw id value.
     */
    public SRationalArrayTag(int id) {
        super(id);
    }

    /** The values. */
    private TiffSRational[] rationals;

    /**
     * Gets the rational values that the current tag encloses.
     * 
     * @return Rational values
     */
    public TiffSRational[] getRationals() {
        return this.rationals;
    }

    /**
     * Sets the rational values that the current tag will hold.
     * 
     * @param value
     *            Rational values to enclose
     */
    public void setRationals(TiffSRational[] value) {
        this.rationals = value;
    }

    /**
     * Gets the array data.
     * 
     * @return The array data.
     */
    public SystemArray getArrayData() {
        return SystemArray.wrap(this.rationals);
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
        // Type code 10 is the TIFF SRATIONAL type: two signed 32-bit integers, 8 bytes per value.
        return 10;
    }

    /**
     * Gets the value of the tag.
     * 
     * @return The value of the tag, wrapped as an object.
     */
    public Object getValue() {
        return this.rationals;
    }

    /**
     * Sets the value of the tag. Must be a TiffSRational array or null.
     * 
     * @param value
     *            The value of the tag, wrapped in an object.
     * @exception ArgumentException
     */
    public void setValue(Object value) {
        // Null is accepted and clears the array; anything that is not a TiffSRational[] is
        // rejected.
        if (value != null && !(value instanceof TiffSRational[])) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }
        this.rationals = (TiffSRational[]) value;
    }

    /**
     * Writes the value to the specified storage device.
     * 
     * @param dataStream
     *            The storage device to write to.
     * @return The number of bytes written, or 0 when the value is stored inline.
     * @exception ArgumentNullException
     */
    public long writeValue(TiffWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        byte maxSize = new ValueSizeReader(dataStream).getMaxValueSize();
        long dataSize = super.getDataSize();
        TiffSRational[] data = this.getRationals();

        // A null or empty array is written as one default rational, so the out-of-line block is
        // never empty.
        if (dataSize > (maxSize & 0xff)) {
            if (data == null || data.length < 1) data = new TiffSRational[] { new TiffSRational() };

            dataStream.writeSRationalArray(data);
            return super.getDataSize();
        }

        return 0;
    }

    @Override
    protected void readValue(TiffReader dataStream, long offset, long length) {
        long byteSize = multiply(length, this.getElementSize());

        // One rational is 8 bytes, so inline storage needs an inline limit of at least 8 bytes.
        if (byteSize <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff))
            this.rationals = dataStream.readSRationalArray(offset, length);
        else {
            // The entry field holds a 32-bit offset to the rationals.
            long address = dataStream.readUInt32Offset(offset);
            // Offsets whose data would end past the stream length are ignored.
            if (address + byteSize <= dataStream.getLength())
                this.rationals = dataStream.readSRationalArray(address, length);
        }
    }

    @Override
    protected TiffDataType createEmptyTag() {
        return new SRationalArrayTag(this.getTagId());
    }

    @Override
    protected void copyValueTo(TiffDataType clone) {
        TiffSRational[] rationals = cloneRationals(this.rationals);

        ((SRationalArrayTag) clone).rationals = rationals;
        super.copyValueTo(clone);
    }

    @Override
    protected void writeData(TiffWriter dataStream) {
        TiffSRational[] data = this.getRationals();

        // The same test as writeValue keeps the inline and out-of-line paths from both writing the
        // value.
        if (super.getDataSize() <= (new ValueSizeReader(dataStream).getMaxValueSize() & 0xff)) {
            if (data == null || data.length == 0) {
                data = new TiffSRational[] { new TiffSRational() };
            }
            dataStream.writeSRationalArray(data);
        }
    }

    /**
     * This is a shallow copy: the elements are shared with the source array, and a null source
     * gives null.
     */
    private static TiffSRational[] cloneRationals(TiffSRational[] rationals) {
        TiffSRational[] clonedRationals = null;

        if (rationals != null) {
            clonedRationals = new TiffSRational[rationals.length];
            System.arraycopy(rationals, 0, clonedRationals, 0, rationals.length);
        }

        return clonedRationals;
    }
}
