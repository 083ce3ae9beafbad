/*
 * Declares fifty-four int codes for named fill patterns, numbered 0 to 52 with one repeated value.
 * Each code is also registered with EnumBase under a capitalized display name. The int fields
 * serve callers that compare or switch on raw codes. When the class is first initialized, the
 * Registrar hands EnumBase the same name and value pairs. No instance can be created, so the class
 * only holds constants and their registration.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

final class DxfBlockTable extends EnumBase {
    /**
     * Codes 0 to 5 are the line-based patterns: the single directions first, then the two
     * crossings.
     */
    public static final int horizontal = 0;
    public static final int vertical = 1;
    public static final int forwardDiagonal = 2;
    public static final int backwardDiagonal = 3;
    public static final int cross = 4;
    public static final int diagonalCross = 5;
    /**
     * Codes 6 to 17 are density steps. The percent in each name is not its code, so style50Percent
     * is 12, not 50. The numbering continues without a gap into 18.
     */
    public static final int style05Percent = 6;
    public static final int style10Percent = 7;
    public static final int style20Percent = 8;
    public static final int style25Percent = 9;
    public static final int style30Percent = 10;
    public static final int style40Percent = 11;
    public static final int style50Percent = 12;
    public static final int style60Percent = 13;
    public static final int style70Percent = 14;
    public static final int style75Percent = 15;
    public static final int style80Percent = 16;
    public static final int style90Percent = 17;
    /**
     * Codes 18 to 33 come in pairs that vary the diagonal, vertical and horizontal line patterns
     * by weight, width or dashing.
     */
    public static final int lightDownwardDiagonal = 18;
    public static final int lightUpwardDiagonal = 19;
    public static final int darkDownwardDiagonal = 20;
    public static final int darkUpwardDiagonal = 21;
    public static final int wideDownwardDiagonal = 22;
    public static final int wideUpwardDiagonal = 23;
    public static final int lightVertical = 24;
    public static final int lightHorizontal = 25;
    public static final int narrowVertical = 26;
    public static final int narrowHorizontal = 27;
    public static final int darkVertical = 28;
    public static final int darkHorizontal = 29;
    public static final int dashedDownwardDiagonal = 30;
    public static final int dashedUpwardDiagonal = 31;
    public static final int dashedHorizontal = 32;
    public static final int dashedVertical = 33;
    /**
     * Codes 34 to 52 are the remaining pictorial patterns, one code each.
     */
    public static final int smallConfetti = 34;
    public static final int largeConfetti = 35;
    public static final int zigZag = 36;
    public static final int wave = 37;
    public static final int diagonalBrick = 38;
    public static final int horizontalBrick = 39;
    public static final int weave = 40;
    public static final int plaid = 41;
    public static final int divot = 42;
    public static final int dottedGrid = 43;
    public static final int dottedDiamond = 44;
    public static final int shingle = 45;
    public static final int trellis = 46;
    public static final int sphere = 47;
    public static final int smallGrid = 48;
    public static final int smallCheckerBoard = 49;
    public static final int largeCheckerBoard = 50;
    public static final int outlinedDiamond = 51;
    public static final int solidDiamond = 52;
    /**
     * largeGrid reuses code 4, the same as cross. A switch on these ints cannot list both as case
     * labels, since duplicate labels do not compile.
     */
    public static final int largeGrid = 4;

    /**
     * Private, so no instance is ever made; only the static members are used.
     */
    private DxfBlockTable() {
    }

    static {
        // Registration happens at class initialization. Reading the int fields does not cause it,
        // because Java inlines compile-time constants into the caller.
        EnumBase.register(new Registrar());
    }

    private static final class Registrar extends EnumBase.EnumTypeBuilder {
        Registrar() {
            // Integer.class is passed as the value type, while each addConstant below supplies a
            // long literal.
            super(DxfBlockTable.class, Integer.class);
            addConstant("Horizontal", 0L);
            addConstant("Vertical", 1L);
            addConstant("ForwardDiagonal", 2L);
            addConstant("BackwardDiagonal", 3L);
            addConstant("Cross", 4L);
            addConstant("DiagonalCross", 5L);
            addConstant("Style05Percent", 6L);
            addConstant("Style10Percent", 7L);
            addConstant("Style20Percent", 8L);
            addConstant("Style25Percent", 9L);
            addConstant("Style30Percent", 10L);
            addConstant("Style40Percent", 11L);
            addConstant("Style50Percent", 12L);
            addConstant("Style60Percent", 13L);
            addConstant("Style70Percent", 14L);
            addConstant("Style75Percent", 15L);
            addConstant("Style80Percent", 16L);
            addConstant("Style90Percent", 17L);
            addConstant("LightDownwardDiagonal", 18L);
            addConstant("LightUpwardDiagonal", 19L);
            addConstant("DarkDownwardDiagonal", 20L);
            addConstant("DarkUpwardDiagonal", 21L);
            addConstant("WideDownwardDiagonal", 22L);
            addConstant("WideUpwardDiagonal", 23L);
            addConstant("LightVertical", 24L);
            addConstant("LightHorizontal", 25L);
            addConstant("NarrowVertical", 26L);
            addConstant("NarrowHorizontal", 27L);
            addConstant("DarkVertical", 28L);
            addConstant("DarkHorizontal", 29L);
            addConstant("DashedDownwardDiagonal", 30L);
            addConstant("DashedUpwardDiagonal", 31L);
            addConstant("DashedHorizontal", 32L);
            addConstant("DashedVertical", 33L);
            addConstant("SmallConfetti", 34L);
            addConstant("LargeConfetti", 35L);
            addConstant("ZigZag", 36L);
            addConstant("Wave", 37L);
            addConstant("DiagonalBrick", 38L);
            addConstant("HorizontalBrick", 39L);
            addConstant("Weave", 40L);
            addConstant("Plaid", 41L);
            addConstant("Divot", 42L);
            addConstant("DottedGrid", 43L);
            addConstant("DottedDiamond", 44L);
            addConstant("Shingle", 45L);
            addConstant("Trellis", 46L);
            addConstant("Sphere", 47L);
            addConstant("SmallGrid", 48L);
            addConstant("SmallCheckerBoard", 49L);
            addConstant("LargeCheckerBoard", 50L);
            addConstant("OutlinedDiamond", 51L);
            addConstant("SolidDiamond", 52L);
            // Registered last, again under value 4, so EnumBase receives two names for that value:
            // Cross and LargeGrid.
            addConstant("LargeGrid", 4L);
        }
    }
}
