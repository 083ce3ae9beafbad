package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf;

/**
 * Integer constants rather than a Java enum. The static block registers the names so that values
 * can be mapped to names.
 */
public final class EmfRenderMode extends com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum {
    /// <summary>
    /// Automatic mode render selection based on file info.
    /// </summary>
    public static final int Auto = 0;

    /// <summary>
    /// EMF render mode.
    /// </summary>
    public static final int EmfOnly = 1;

    /// <summary>
    /// EMF+ render mode.
    /// </summary>
    public static final int EmfPlusOnly = 2;

    /// <summary>
    /// EMF+ dual render mode.
    /// </summary>
    public static final int Dual = 3;

    static {
        // The names and numbers registered here must match the constants above.
        com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.register(new com.belvovio.metadata.internal.external.library.pd.internal.imaging.system.Enum.SimpleEnum(EmfRenderMode.class, Integer.class) {
            {
                lI("Auto", 0L);
                lI("EmfOnly", 1L);
                lI("EmfPlusOnly", 2L);
                lI("Dual", 3L);
            }
        });
    }

    /**
     * No instances; the class only carries the constants.
     */
    private EmfRenderMode() {
    }
}
