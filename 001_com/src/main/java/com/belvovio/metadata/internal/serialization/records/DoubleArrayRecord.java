package com.belvovio.metadata.internal.serialization.records;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;

public final class DoubleArrayRecord extends DescriptorItem {

    public static final int TYPE_ID = 1433290348; // "UnFl"
    private int dimension;
    private double[] values;

    /**
     * Initializes a new instance of the {@link DoubleArrayRecord} class.
     *
     * @param key The key.
     * @param dimension The dimension.
     * @param values The values.
     */
    public DoubleArrayRecord(ResourceName key, int dimension, double[] values) {

        super(key);
        // Values may never be null, so getSize can read values.length; the reported argument name
        // is "value".
        if (values == null)
            throw new ArgumentNullException("value");
        this.dimension = dimension;
        this.values = values;
    }

    /**
     * Gets or sets the dimension of the value.
     */
    public final int getDimension() {
        return this.dimension;
    }

    public final void setDimension(int value) {
        this.dimension = value;
    }

    /**
     * Gets the number of items in the array.
     */
    public final int getCount() {
        int result = 0;
        if (getValues() != null)
            result = getValues().length;
        return result;
    }

    /**
     * Gets or sets the value items.
     */
    public final double[] getValues() {
        return this.values;
    }

    public final void setValues(double[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        this.values = value;
    }


    /**
     * Gets the type identifier.
     */
    @Override

    public int getTypeId() {
        return TYPE_ID;
    }

    /**
     * The size of the structure in bytes, when written out.
     */
    @Override

    public int getSize() {
        // The two 4-byte fields are dimension and count, then 8 bytes per double; for example, 3
        // values give base size + 32.
        return getBaseSize() + 4 + 4 + 8 * this.values.length;
    }

    /**
     * Writes the content.
     *
     * @param stream The stream.
     */
    @Override

    protected void writeContent(StreamContainer stream) {

        stream.write(ByteConverter.getBytes(TYPE_ID));
        stream.write(ByteConverter.getBytes(getDimension()));
        // Count is written before the doubles so a reader knows how many 8-byte values follow.
        stream.write(ByteConverter.getBytes(getCount()));
        if (this.values != null) {
            for (double d : this.values) {
                stream.write(ByteConverter.getBytes(d));
            }
        }
    }
}
