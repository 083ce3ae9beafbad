/*
 * Integer codes for the detected metafile format: 0 marks an invalid input, and 1 to 5 are the
 * WMF, placeable WMF, EMF-only, EMF+ only and EMF+ dual kinds. The static block registers each
 * name with EnumBase. Metafile switches on these codes and counts 3 to 5 as the EMF family.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class MetafileType extends EnumBase {
    public static final int INVALID = 0;
    public static final int WMF = 1;
    public static final int WMF_PLACEABLE = 2;
    public static final int EMF_ONLY = 3;
    public static final int EMF_PLUS_ONLY = 4;
    public static final int EMF_PLUS_DUAL = 5;

    static {
        register(new MetafileTypeInfo());
    }


    private MetafileType() {}

    private static final class MetafileTypeInfo extends EnumTypeBuilder {
        MetafileTypeInfo() {
            super(MetafileType.class, Integer.class);
            addConstant("Invalid", 0L);
            addConstant("Wmf", 1L);
            addConstant("WmfPlaceable", 2L);
            addConstant("EmfOnly", 3L);
            addConstant("EmfPlusOnly", 4L);
            addConstant("EmfPlusDual", 5L);
        }
    } 
}
