package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Values are the codes of the TIFF PlanarConfiguration tag. TiffReader supports only Chunky.
 */
public final class PlanarConfiguration extends EnumBase {
    public static final int Chunky = 1;
    public static final int Planar = 2;

    /**
     * Private constructor for JVM-level enum emulation.
     */
    private PlanarConfiguration() {
    }

    /**
     * Static constructor for JVM-level enum emulation.
     */
    static {
        // Registration runs once, when the class is first loaded.
        register(new PlanarDescriptor());
    }

    /**
     * Class for JVM-level enum emulation.
     */
    private static final class PlanarDescriptor extends EnumTypeBuilder {
        PlanarDescriptor() {
            super(PlanarConfiguration.class, Integer.class);
            addConstant("Chunky", (long) 1);
            addConstant("Planar", (long) 2);
        }
    }
}
