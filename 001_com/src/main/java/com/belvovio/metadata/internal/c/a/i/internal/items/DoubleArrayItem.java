package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.SeekableStream;
import com.belvovio.metadata.internal.core.port.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.imaging.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.EmfMetafile;
import com.belvovio.metadata.internal.core.port.imaging.internal.records.ItemId;

/**
 * Double array item.
 * 
 */
public final class DoubleArrayItem extends EmfMetafile {
    private int code; // 4 bytes
    private double[] values;

    /**
     * Initializes a new instance of the {@link DoubleArrayItem} class.
     * 
     * @param id
     *            Identifier of Property
     * @param code
     *            Code. [4 bytes]
     * @param values
     *            Values
     */
    public DoubleArrayItem(ItemId id, int code, double[] values) {
        super(id);

        // A null array is rejected here, so getSize can read values.length directly; the null
        // checks below never find null.
        if (values == null) {
            throw new ArgumentNullException("value");
        }

        this.code = code;
        this.values = values;
    }

    public int getLength() {
        int length = 0;

        if (getValues() != null) {
            length = getValues().length;
        }

        return length;
    }

    /**
     * Gets the values.
     * 
     * @return The values.
     */
    public double[] getValues() {
        return values;
    }

    /**
     * Returns size of Property
     * 
     * @return Returns Size of Property
     */
    @Override
    public int getSize() {
        // Four bytes for the code, four for the count, and eight per value; for 3 values that is 8
        // + 24 = 32 bytes above the base.
        return (getBaseSize() + (4 + 4) + 8 * (values.length));
    }

    @Override
    protected void writeBody(SeekableStream stream) {
        stream.write(ByteConverter.getBytes(1433290348)); // UnFl

        stream.write(ByteConverter.getBytes(code));

        // The count comes before the values so readers know how many eight-byte values follow.
        stream.write(ByteConverter.getBytes(getLength()));
        if (values != null) {
            for (double value : values) {
                stream.write(ByteConverter.getBytes(value));
            }
        }
    }
}
