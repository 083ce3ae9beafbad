/*
 * Holds one thickness record of type code 25, matching EntityTypes.SUBENT_THICKNESS; readEntity
 * reads a single double from the record's bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

public class ThicknessRecord extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DataRecord {
    /**
     * Gets or sets the thickness value.
     */
    private double thickness;

    public final double getThickness() {
        return thickness;
    }

    public final void setThickness(double value) {
        thickness = value;
    }

    public ThicknessRecord(byte[] data) {
        super(data);
        setTypeCode(25);
    }

    @Override
    public void readEntity() {
        // Reads exactly one double and consumes nothing else.
        setThickness(readDouble());
    }
}
