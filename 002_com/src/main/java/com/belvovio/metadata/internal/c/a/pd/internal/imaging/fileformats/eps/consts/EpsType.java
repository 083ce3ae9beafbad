package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.eps.consts;

import com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum;

/**
 * Contains constants with data about current EPS image format type.
 * 
 */
public final class EpsType extends Enum {
    /**
     * Represents type of EPS file as binary.
     */
    public static final int Binary = 0;

    /**
     * Represents type of EPS file as Interchange.
     */
    public static final int Interchange = 1;

    /**
     * Initializes a new instance of the {@link EpsType} class.
     */
    private EpsType() {
    }

    static {
        // Registers Binary as 0 and Interchange as 1 by name. A new type needs both a field and a
        // matching addConstant entry.
        Enum.register(new SimpleEnum(EpsType.class, Integer.class) {
            {
                addConstant("Binary", EpsType.Binary);
                addConstant("Interchange", EpsType.Interchange);
            }
        });
    }
}
