package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Enum;

/**
 * Defines types of metafiles
 */
public final class MetafileType extends Enum {
    /**
     * Metafile format is invalid
     */
    public final static int Invalid = 0;
    /**
     * Metafile is in Windows metafile format
     */
    public final static int Wmf = 1;
    /**
     * Metafile is in placeable Windows metafile format
     */
    public final static int WmfPlaceable = 2;
    /**
     * Metafile is in Enhanced metafile format
     */
    public final static int EmfOnly = 3;

    /**
     * Metafile is in EMF+ format only
     */
    public final static int EmfPlusOnly = 4;

    /**
     * Metafile is in EMF+ format with dual, enhanced
     * metafile records
     */
    public final static int EmfPlusDual = 5;

    static {
        // The registered names and values must stay in step with the int constants above, since
        // Enum lookups by name or value go through this registration.
        Enum.register(new Enum.EnumRegistration(MetafileType.class, Integer.class) {
            {
                addValue("Invalid", Long.valueOf(0));
                addValue("Wmf", Long.valueOf(1));
                addValue("WmfPlaceable", Long.valueOf(2));
                addValue("EmfOnly", Long.valueOf(3));
                addValue("EmfPlusOnly", Long.valueOf(4));
                addValue("EmfPlusDual", Long.valueOf(5));
            }
        });
    }

    private MetafileType() {
    }
}
