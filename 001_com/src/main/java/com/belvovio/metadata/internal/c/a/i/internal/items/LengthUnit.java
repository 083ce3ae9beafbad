/*
 * Registers a fixed set of unit names with NamedEnum's registry, each mapped to a numeric code,
 * with Integer as the value type.
 */
package com.belvovio.metadata.internal.c.a.i.internal.items;

import com.belvovio.metadata.internal.core.port.imaging.system.NamedEnum;

public final class LengthUnit extends NamedEnum {
    static {
        // The static block runs this registration once, when the class is initialized.
        NamedEnum.register(new UnitRegistry());
    }

    private static final class UnitRegistry extends NamedEnum.Registry {
        UnitRegistry() {
            super(LengthUnit.class, Integer.class);

            super.add("Angle", 591490663L);
            super.add("Density", 592606060L);
            super.add("Distance", 592604276L);
            super.add("None", 592342629L);
            super.add("Percent", 592474723L);
            super.add("Pixels", 592476268L);
            super.add("Points", 592473716L);
        }

    }

    private LengthUnit() {}
}
