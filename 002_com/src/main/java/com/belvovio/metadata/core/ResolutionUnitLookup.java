package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.shared.runtime.ms.System.Collections.Generic.Dictionary;

/// <summary>Represents the TIFF resolution unit.</summary>
class ResolutionUnitLookup extends EnumInterpreterBase<Integer> {

    /**
     * Unit codes 2 to 5 are covered. Code 1 and any other value have no entry here.
     */
    private static final Dictionary<Integer, String> unitNames = new Dictionary<Integer, String>();

    static {
        // The keys are the numeric resolution unit codes from the ResolutionUnit tag.
        unitNames.addItem(2, "Inches");
        unitNames.addItem(3, "Centimeters");
        unitNames.addItem(4, "Millimeters");
        unitNames.addItem(5, "Micrometers");
    }

    ResolutionUnitLookup() {
        super(unitNames);
    }
}
