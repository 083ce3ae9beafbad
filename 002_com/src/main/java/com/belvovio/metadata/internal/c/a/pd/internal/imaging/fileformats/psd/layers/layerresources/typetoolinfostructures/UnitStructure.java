/*
 * Holds a measured number and its unit code as a descriptor entry, writing the type key, the unit
 * code as an int and the value as a double. create sets both fields at once, and the setters
 * change them separately. Nothing checks the unit code against UnitTypes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.typetoolinfostructures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.ClassID;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources.OSTypeStructure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter;

public final class UnitStructure extends OSTypeStructure {
    /**
     * Type key, which is repeated as a literal in getKey and saveBody.
     */
    public static final int STRUCTURE_KEY = 1433302086;
    /**
     * Any int is accepted and written unchanged, while UnitTypes lists the named codes.
     */
    private int unitType;
    private double value;

    public UnitStructure(ClassID name) {
        super(name);
    }

    public static UnitStructure create(ClassID name, int unitType, double value) {
        UnitStructure ret = new UnitStructure(name);
        ret.unitType = unitType;
        ret.value = value;
        return ret;
    }

    public int getUnitType() {
        return this.unitType;
    }

    public void setUnitType(int value) {
        this.unitType = value;
    }

    public double getValue() {
        return this.value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public int getKey() {
        return 1433302086;
    }

    @Override
    public int getLength() {
        // Counts 4 bytes for the unit code plus 8 for the double value, matching the two writes in
        // saveBody after the key.
        return this.getHeaderLength() + 4 + 8;
    }

    @Override
    protected void saveBody(StreamContainer container) {
        // This order fixes the layout that getLength sizes: key, then unit code, then value.
        container.write(ByteConverter.toBytes(1433302086));
        container.write(ByteConverter.toBytes(this.unitType));
        container.write(ByteConverter.toBytes(this.value));
    }
}
