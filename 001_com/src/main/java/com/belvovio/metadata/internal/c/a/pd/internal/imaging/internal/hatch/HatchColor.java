/*
 * Reads and holds the optional color values of a hatch from a stream of coded objects. readColor
 * takes the current object and tests codes 463, 63 and 421 in that fixed order. It stores each
 * match in its NullableValue field and advances the reader only on a match, so it returns the
 * first object it did not consume. The getters and setters pass values through copy() in both
 * directions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hatch;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;

public class HatchColor {
    private NullableValue<Double> realValue = new NullableValue<>();
    private NullableValue<Short> colorIndex = new NullableValue<>();
    private NullableValue<Integer> trueColor = new NullableValue<>();

    public HatchColor() {
    }

    public final NullableValue<Double> getRealValue() {
        return this.realValue.copy();
    }

    public final void setRealValue(NullableValue<Double> value) {
        this.realValue = value.copy();
    }

    public final NullableValue<Short> getColorIndex() {
        return this.colorIndex.copy();
    }

    public final void setColorIndex(NullableValue<Short> value) {
        this.colorIndex = value.copy();
    }

    public final NullableValue<Integer> getTrueColor() {
        return this.trueColor.copy();
    }

    public final void setTrueColor(NullableValue<Integer> value) {
        this.trueColor = value.copy();
    }

    /**
     * Example: for objects 63, 421, 10, the 463 test fails without reading, 63 and 421 are stored,
     * and the code 10 object is returned; a 421 before a 63 leaves the 63 unread, since no check
     * looks back.
     */
    public final DwgObject readColor(DwgObject startDwgObject, DwgReader reader) {
        DwgObject freshDwgObj = startDwgObject;
        if (freshDwgObj.getCode() == 463) {
            this.setRealValue(new NullableValue<Double>(Double.valueOf(freshDwgObj.getDoubleValue())));
            freshDwgObj = reader.readNext();
        }

        if (freshDwgObj.getCode() == 63) {
            this.setColorIndex(new NullableValue<Short>(Short.valueOf(freshDwgObj.getShortValue())));
            freshDwgObj = reader.readNext();
        }

        if (freshDwgObj.getCode() == 421) {
            this.setTrueColor(new NullableValue<Integer>(Integer.valueOf(freshDwgObj.getIntValue())));
            freshDwgObj = reader.readNext();
        }

        return freshDwgObj;
    }
}
