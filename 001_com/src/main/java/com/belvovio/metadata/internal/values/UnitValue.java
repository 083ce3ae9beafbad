/*
 * Wraps a CategoryFunction and records, as unitCode, the integer ColorMath derives from its
 * holder's value at index 1.
 */
package com.belvovio.metadata.internal.values;

import com.belvovio.metadata.internal.codes.shared.impl.internal.model.CategoryFunction;
import com.belvovio.metadata.internal.codes.shared.impl.internal.common.ColorMath;

public class UnitValue extends AbstractCssValue {
    private final int unitCode;

    private UnitValue(CategoryFunction source) {
        super(source);
        this.unitCode = ColorMath.toInt(sourceAsGroup().valueAt((short)1));
    }

    /**
     * The constructor is private, so this is the only way to build one from outside the class.
     */
    public static UnitValue of(CategoryFunction source) {
        return new UnitValue(source);
    }
}
