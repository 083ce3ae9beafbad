/*
 * Defines the integer codes for region node types and registers each one by name with the shared
 * Enum registry when the class is initialized; the class only holds constants.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusRegionNodeDataType extends Enum {
    public static final int RegionNodeDataTypeAnd = 1;
    public static final int RegionNodeDataTypeOr = 2;
    public static final int RegionNodeDataTypeXor = 3;
    public static final int RegionNodeDataTypeExclude = 4;
    public static final int RegionNodeDataTypeComplement = 5;
    /**
     * The codes 1 to 5 are small consecutive values, while Rect, Path, Empty and Infinite run from
     * 268435456 (0x10000000) to 0x10000003, so the two groups can never overlap.
     */
    public static final int RegionNodeDataTypeRect = 268435456;
    public static final int RegionNodeDataTypePath = 268435457;
    public static final int RegionNodeDataTypeEmpty = 268435458;
    public static final int RegionNodeDataTypeInfinite = 268435459;

    private EmfPlusRegionNodeDataType() {
    }

    static {
        // The names and long values passed here repeat the fields above one for one, so any added
        // or changed code must be edited in both places.
        Enum.register(new Enum.SimpleEnum(EmfPlusRegionNodeDataType.class, Integer.class) {
            {
                addConstant("RegionNodeDataTypeAnd", 1L);
                addConstant("RegionNodeDataTypeOr", 2L);
                addConstant("RegionNodeDataTypeXor", 3L);
                addConstant("RegionNodeDataTypeExclude", 4L);
                addConstant("RegionNodeDataTypeComplement", 5L);
                addConstant("RegionNodeDataTypeRect", 268435456L);
                addConstant("RegionNodeDataTypePath", 268435457L);
                addConstant("RegionNodeDataTypeEmpty", 268435458L);
                addConstant("RegionNodeDataTypeInfinite", 268435459L);
            }
        });
    }
}
