/*
 * Supplies EnumInterpreterBase with a static table of resolution unit names.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

/// <summary>Represents the TIFF resolution unit.</summary>
class ResolutionUnitLookup extends EnumInterpreterBase<Integer> {

    /**
     * Keys start at 2, so code 1 and any value outside 2 to 5 have no entry.
     */
    private static final b<Integer, String> unitNames = new b<Integer, String>();

    static {
        unitNames.addItem(2, "Inches");
        unitNames.addItem(3, "Centimeters");
        unitNames.addItem(4, "Millimeters");
        unitNames.addItem(5, "Micrometers");
    }

    ResolutionUnitLookup() {
        super(unitNames);
    }
}
