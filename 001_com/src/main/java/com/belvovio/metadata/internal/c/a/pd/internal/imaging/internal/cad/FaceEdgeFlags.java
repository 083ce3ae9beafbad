/*
 * Holds edge bit flags and registers them with EnumBase, but the registered names drop the
 * underscores and differ from the fields, for example ALLAREVISIBLE for ALL_EDGES_VISIBLE, so name
 * lookups need the registered spelling.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Face edge flags
 */
public final class FaceEdgeFlags extends EnumBase
{
    /**
     * Edge bits combine by OR, so FIRST_EDGE | THIRD_EDGE is 5; zero sets no bit, so test it by
     * equality, because (flags & ALL_EDGES_VISIBLE) is always 0.
     */
    public static final int ALL_EDGES_VISIBLE = 0;
    public static final int FIRST_EDGE = 1;
    public static final int SECOND_EDGE = 2;
    public static final int THIRD_EDGE = 4;
    public static final int FOURTH_EDGE = 8;

    private FaceEdgeFlags()
    {
    }

    static
    {
        EnumBase.register(new FaceEdgeFlagsRegistry());
    }

    private static final class FaceEdgeFlagsRegistry
        extends EnumTypeBuilder
    {
        public FaceEdgeFlagsRegistry()
        {
            super(FaceEdgeFlags.class, Integer.class);
            addConstant("ALLAREVISIBLE", 0L);
            addConstant("FIRSTEDGE", 1L);
            addConstant("SECONDEDGE", 2L);
            addConstant("THIRDEDGE", 4L);
            addConstant("FOURTHEDGE", 8L);
        }
    }
}
