/*
 * Defines two int constants, 0 for 2D and 1 for 3D entities, and registers both names with those
 * values in the Enum registry when the class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

public final class TypeOfEntities extends Enum {
    public static final int Entities2D = 0;
    public static final int Entities3D = 1;

    static {
        Enum.register(new SimpleEnum(TypeOfEntities.class, Integer.class) {
            {
                this.addConstant("Entities2D", 0L);
                this.addConstant("Entities3D", 1L);
            }
        });
    }

    private TypeOfEntities() {

    }
}
