/*
 * Integer codes for the hatch styles of a metafile pattern brush, registered with EnumUtils so
 * that each code is paired with a name. The codes run from 0 to 52 in declaration order, one per
 * style. LargeGrid is the only constant outside that sequence: it is given 4, the same value as
 * Cross, so the two cannot be told apart once stored as an int.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

final class PatternStyle extends EnumUtils {
    /**
     * Codes 0 to 5 are the plain line hatches: horizontal, vertical, the two diagonals, and the
     * two crossed forms.
     */
    public static final int Horizontal = 0;
    public static final int Vertical = 1;
    public static final int ForwardDiagonal = 2;
    public static final int BackwardDiagonal = 3;
    public static final int Cross = 4;
    public static final int DiagonalCross = 5;
    /**
     * Codes 6 to 17 are the percentage styles, ordered by the percent in each name, from 5 up to
     * 90.
     */
    public static final int Style05Percent = 6;
    public static final int Style10Percent = 7;
    public static final int Style20Percent = 8;
    public static final int Style25Percent = 9;
    public static final int Style30Percent = 10;
    public static final int Style40Percent = 11;
    public static final int Style50Percent = 12;
    public static final int Style60Percent = 13;
    public static final int Style70Percent = 14;
    public static final int Style75Percent = 15;
    public static final int Style80Percent = 16;
    public static final int Style90Percent = 17;
    /**
     * Codes 18 to 33 are line variants that vary one base direction each: light, dark, wide,
     * narrow and dashed forms.
     */
    public static final int LightDownwardDiagonal = 18;
    public static final int LightUpwardDiagonal = 19;
    public static final int DarkDownwardDiagonal = 20;
    public static final int DarkUpwardDiagonal = 21;
    public static final int WideDownwardDiagonal = 22;
    public static final int WideUpwardDiagonal = 23;
    public static final int LightVertical = 24;
    public static final int LightHorizontal = 25;
    public static final int NarrowVertical = 26;
    public static final int NarrowHorizontal = 27;
    public static final int DarkVertical = 28;
    public static final int DarkHorizontal = 29;
    public static final int DashedDownwardDiagonal = 30;
    public static final int DashedUpwardDiagonal = 31;
    public static final int DashedHorizontal = 32;
    public static final int DashedVertical = 33;
    /**
     * Codes 34 to 52 are the textured styles, ending with the two diamond styles.
     */
    public static final int SmallConfetti = 34;
    public static final int LargeConfetti = 35;
    public static final int Pattern36 = 36;
    public static final int Wave = 37;
    public static final int DiagonalBrick = 38;
    public static final int HorizontalBrick = 39;
    public static final int Weave = 40;
    public static final int Plaid = 41;
    public static final int Divot = 42;
    public static final int DottedGrid = 43;
    public static final int DottedDiamond = 44;
    public static final int Shingle = 45;
    public static final int Trellis = 46;
    public static final int Sphere = 47;
    public static final int SmallGrid = 48;
    public static final int SmallCheckerBoard = 49;
    public static final int LargeCheckerBoard = 50;
    public static final int OutlinedDiamond = 51;
    public static final int SolidDiamond = 52;
    /**
     * Shares the value 4 with Cross.
     */
    public static final int LargeGrid = 4;

    /**
     * The private constructor keeps the class a holder of constants that is never instantiated.
     */
    private PatternStyle() {
    }

    static {
        // Runs once, when the class is first initialized, and pairs each constant's name with its
        // value in declaration order.
        register(new SimpleEnum(PatternStyle.class, Integer.class) {
            {
                addConstant("Horizontal", Horizontal);
                addConstant("Vertical", Vertical);
                addConstant("ForwardDiagonal", ForwardDiagonal);
                addConstant("BackwardDiagonal", BackwardDiagonal);
                addConstant("Cross", Cross);
                addConstant("DiagonalCross", DiagonalCross);
                addConstant("Style05Percent", Style05Percent);
                addConstant("Style10Percent", Style10Percent);
                addConstant("Style20Percent", Style20Percent);
                addConstant("Style25Percent", Style25Percent);
                addConstant("Style30Percent", Style30Percent);
                addConstant("Style40Percent", Style40Percent);
                addConstant("Style50Percent", Style50Percent);
                addConstant("Style60Percent", Style60Percent);
                addConstant("Style70Percent", Style70Percent);
                addConstant("Style75Percent", Style75Percent);
                addConstant("Style80Percent", Style80Percent);
                addConstant("Style90Percent", Style90Percent);
                addConstant("LightDownwardDiagonal", LightDownwardDiagonal);
                addConstant("LightUpwardDiagonal", LightUpwardDiagonal);
                addConstant("DarkDownwardDiagonal", DarkDownwardDiagonal);
                addConstant("DarkUpwardDiagonal", DarkUpwardDiagonal);
                addConstant("WideDownwardDiagonal", WideDownwardDiagonal);
                addConstant("WideUpwardDiagonal", WideUpwardDiagonal);
                addConstant("LightVertical", LightVertical);
                addConstant("LightHorizontal", LightHorizontal);
                addConstant("NarrowVertical", NarrowVertical);
                addConstant("NarrowHorizontal", NarrowHorizontal);
                addConstant("DarkVertical", DarkVertical);
                addConstant("DarkHorizontal", DarkHorizontal);
                addConstant("DashedDownwardDiagonal", DashedDownwardDiagonal);
                addConstant("DashedUpwardDiagonal", DashedUpwardDiagonal);
                addConstant("DashedHorizontal", DashedHorizontal);
                addConstant("DashedVertical", DashedVertical);
                addConstant("SmallConfetti", SmallConfetti);
                addConstant("LargeConfetti", LargeConfetti);
                addConstant("", Pattern36);
                addConstant("Wave", Wave);
                addConstant("DiagonalBrick", DiagonalBrick);
                addConstant("HorizontalBrick", HorizontalBrick);
                addConstant("Weave", Weave);
                addConstant("Plaid", Plaid);
                addConstant("Divot", Divot);
                addConstant("DottedGrid", DottedGrid);
                addConstant("DottedDiamond", DottedDiamond);
                addConstant("Shingle", Shingle);
                addConstant("Trellis", Trellis);
                addConstant("Sphere", Sphere);
                addConstant("SmallGrid", SmallGrid);
                addConstant("SmallCheckerBoard", SmallCheckerBoard);
                addConstant("LargeCheckerBoard", LargeCheckerBoard);
                addConstant("OutlinedDiamond", OutlinedDiamond);
                addConstant("SolidDiamond", SolidDiamond);
                // Registered last, adding a second name for the value 4 after Cross.
                addConstant("LargeGrid", LargeGrid);
            }
        });
    }
}
