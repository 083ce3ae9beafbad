/*
 * Base for measured quantities that are built from a plain value and a unit type. They print as
 * the value followed at once by the unit, using the culture in DxfHeaderKey.FORMAT_CULTURE.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class Dimension extends Numeric {
    public Dimension(final double value, final UnitType type) {
        super(new NumericInit() {
            {
                setValue(value);
                setType(type);
            }
        });
    }

    public Dimension(NumericInit initData) {
        super(initData);
    }

    @Override
    public String toString() {
        return StringHelper.format(DxfHeaderKey.FORMAT_CULTURE, "{0}{1}", new Object[]{getValue(), getUnitType()});
    }

    /**
     * Converts to the given unit first, so the printed number matches the printed unit.
     */
    public String toString(UnitType unitType) {
        return StringHelper.format(DxfHeaderKey.FORMAT_CULTURE, "{0}{1}", new Object[]{getValue(unitType), unitType});
    }

}
