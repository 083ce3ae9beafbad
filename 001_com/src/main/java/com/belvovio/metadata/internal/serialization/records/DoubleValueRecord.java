package com.belvovio.metadata.internal.serialization.records;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;

/**
 * Stores a double value with units.
 */
public final class DoubleValueRecord extends DescriptorItem {
    public static final int TYPE_ID = 1433302086; // "UntF"
    private int unit;
    private double value;

    /**
     * Creates new instance of the class.
     *
     * @param key The key.
     */
    public DoubleValueRecord(ResourceName key) {

        // Delegates with value 0 and unit NONE, so an unset record still writes a valid unit code.
        this(key, 0, MeasurementUnit.NONE);
    }

    /**
     * Creates new instance of the class.
     *
     * @param key   The key.
     * @param value The value.
     */
    public DoubleValueRecord(ResourceName key, double value) {

        super(key);
        this.value = value;
        this.unit = MeasurementUnit.NONE;
    }

    /**
     * Creates new instance of the class.
     *
     * @param key   The key.
     * @param value The value.
     * @param unit  The unit of measurement.
     */
    public DoubleValueRecord(ResourceName key, double value, int unit) {

        super(key);
        this.value = value;
        this.unit = unit;
    }

    /**
     * Creates new double value.
     *
     * @param name  Name of the value.
     * @param unit  The unit of measure.
     * @param value The value to store.
     * @return new instance of the {@link DoubleValueRecord}.
     */
    public static DoubleValueRecord create(ResourceName name, int unit, double value) {

        // Same result as the three-argument constructor, but note that the parameter order here is
        // unit first, then value.
        DoubleValueRecord result = new DoubleValueRecord(name);
        result.unit = unit;
        result.value = value;
        return result;
    }

    /**
     * Gets or sets the unit of measurement.
     */
    public int getUnit() {
        return this.unit;
    }

    public void setUnit(int value) {
        this.unit = value;
    }

    /**
     * Gets or sets the value.
     */
    public double getValue() {
        return this.value;
    }

    public void setValue(double value) {
        this.value = value;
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
        // Fixed size: 4 bytes for the unit code and 8 for the double, whatever the value.
        return getBaseSize() + 4 + 8;
    }

    /**
     * Writes the content.
     *
     * @param stream The stream.
     */
    @Override

    protected void writeContent(StreamContainer stream) {

        stream.write(ByteConverter.getBytes(TYPE_ID));
        // The unit code is written before the value; the order matches the size calculation.
        stream.write(ByteConverter.getBytes(this.unit));
        stream.write(ByteConverter.getBytes(this.value));
    }
}
