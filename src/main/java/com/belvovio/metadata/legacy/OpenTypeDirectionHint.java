package com.belvovio.metadata.legacy;

/**
 Represents strong directional types for glyphs in OpenType files. This class cannot be inherited.
 */
@Deprecated
public final class OpenTypeDirectionHint extends com.belvovio.metadata.internal.c.a.ms.e.D {
    static {
        // This set registers Short, not Integer, because its values include negatives that must
        // match the short constants below.
        com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(OpenTypeDirectionHint.class, Short.class) {
            {
                addConstant("FullyMixed", 0L);
                addConstant("OnlyLeftToRight", 1L);
                addConstant("LeftToRightAndNeutrals", 2L);
                // The right-to-left hints are negative: -1 means only right-to-left and -2 adds
                // neutrals, mirroring 1 and 2.
                addConstant("OnlyRightToLeft", -1L);
                addConstant("RightToLeftAndNeutrals", -2L);
            }
        });
    }

    /**
     Fully mixed directional. A font contains both right-to-left and left-to-right characters (like Hebrew or Arabic).
     */
    public static final short FullyMixed = 0x0000;

    /**
     Only strongly left to right. A font contains only left-to-right characters (like Latin).
     */
    public static final short OnlyLeftToRight = 0x0001;

    /**
     Like 1 but also contains neutrals characters (like space and period).
     */
    public static final short LeftToRightAndNeutrals = 0x0002;

    /**
     Only strongly right to left. A font contains only right-to-left characters (like Hebrew or Arabic).
     */
    public static final short OnlyRightToLeft = -1;

    /**
     Like -1 but also contains neutrals characters (like space and period).
     */
    public static final short RightToLeftAndNeutrals = -2;

    private OpenTypeDirectionHint() {
    }
}
