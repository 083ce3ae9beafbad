package com.belvovio.metadata.internal.c.a.pd.internal.hpgl;

/**
 * Modes held by MappingSettings, which defaults to Anisotropic. fromName needs the exact constant
 * name, such as Isotropic.
 */
public enum MappingMode {
    Anisotropic,
    Isotropic,
    PointFactor;

    public static MappingMode[] copyValues() {
        return values().clone();
    }

    public static MappingMode fromName(String name) {
        return Enum.valueOf(MappingMode.class, name);
    }
}
