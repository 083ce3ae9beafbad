/*
 * Declares the 53 hatch-pattern codes used by the EMF+ readers as int constants, numbered without
 * gaps from 0 to 52. A static block repeats each name with its value and passes the list to
 * Enum.register, so a code can be tied to its name at run time. The fields and the registered
 * pairs are two copies of the same table and must be kept in step by hand.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

/**
 * Holds constants only; the class is never instantiated. Its Enum base exists so the static block
 * can register the names against this class.
 */
public final class EmfPlusHatchStyle extends Enum {
    /**
     * The codes form one unbroken range, 0 through 52. A value of 53 or above, or a negative one,
     * has no name here or in the registered list.
     */
    public static final int HatchStyleHorizontal = 0;
    public static final int HatchStyleVertical = 1;
    public static final int HatchStyleForwardDiagonal = 2;
    public static final int HatchStyleBackwardDiagonal = 3;
    public static final int HatchStyleLargeGrid = 4;
    public static final int HatchStyleDiagonalCross = 5;
    /**
     * Codes 6 to 17 are the percentage patterns in rising order, so 6 is HatchStyle05Percent and
     * 17 is HatchStyle90Percent. They are not evenly spaced: 20, 25 and 30 sit next to each other,
     * as do 70, 75 and 80.
     */
    public static final int HatchStyle05Percent = 6;
    public static final int HatchStyle10Percent = 7;
    public static final int HatchStyle20Percent = 8;
    public static final int HatchStyle25Percent = 9;
    public static final int HatchStyle30Percent = 10;
    public static final int HatchStyle40Percent = 11;
    public static final int HatchStyle50Percent = 12;
    public static final int HatchStyle60Percent = 13;
    public static final int HatchStyle70Percent = 14;
    public static final int HatchStyle75Percent = 15;
    public static final int HatchStyle80Percent = 16;
    public static final int HatchStyle90Percent = 17;
    /**
     * From 18 on, the names describe line weight, direction, dashes or shapes, not fill
     * percentages.
     */
    public static final int HatchStyleLightDownwardDiagonal = 18;
    public static final int HatchStyleLightUpwardDiagonal = 19;
    public static final int HatchStyleDarkDownwardDiagonal = 20;
    public static final int HatchStyleDarkUpwardDiagonal = 21;
    public static final int HatchStyleWideDownwardDiagonal = 22;
    public static final int HatchStyleWideUpwardDiagonal = 23;
    public static final int HatchStyleLightVertical = 24;
    public static final int HatchStyleLightHorizontal = 25;
    public static final int HatchStyleNarrowVertical = 26;
    public static final int HatchStyleNarrowHorizontal = 27;
    public static final int HatchStyleDarkVertical = 28;
    public static final int HatchStyleDarkHorizontal = 29;
    public static final int HatchStyleDashedDownwardDiagonal = 30;
    public static final int HatchStyleDashedUpwardDiagonal = 31;
    public static final int HatchStyleDashedHorizontal = 32;
    public static final int HatchStyleDashedVertical = 33;
    public static final int HatchStyleSmallConfetti = 34;
    public static final int HatchStyleLargeConfetti = 35;
    public static final int HatchStyleZigZag = 36;
    public static final int HatchStyleWave = 37;
    public static final int HatchStyleDiagonalBrick = 38;
    public static final int HatchStyleHorizontalBrick = 39;
    public static final int HatchStyleWeave = 40;
    public static final int HatchStylePlaid = 41;
    public static final int HatchStyleDivot = 42;
    public static final int HatchStyleDottedGrid = 43;
    public static final int HatchStyleDottedDiamond = 44;
    public static final int HatchStyleShingle = 45;
    public static final int HatchStyleTrellis = 46;
    public static final int HatchStyleSphere = 47;
    public static final int HatchStyleSmallGrid = 48;
    public static final int HatchStyleSmallCheckerBoard = 49;
    public static final int HatchStyleLargeCheckerBoard = 50;
    public static final int HatchStyleOutlinedDiamond = 51;
    /**
     * 52 is the highest code. Adding a style means adding both a field here and a matching
     * addConstant call below.
     */
    public static final int HatchStyleSolidDiamond = 52;

    /**
     * The private constructor stops other code from creating instances, so the type is used only
     * through its static fields.
     */
    private EmfPlusHatchStyle() {
    }

    static {
        // Builds an anonymous SimpleEnum for this class with Integer as the value type and fills
        // it in an instance initializer before handing it to Enum.register. The block runs only
        // when this class is initialized. Reading one of the int fields alone does not do that,
        // because Java inlines static final primitive constants that are set from literals.
        Enum.register(new Enum.SimpleEnum(EmfPlusHatchStyle.class, Integer.class) {
            {
                // Each value is passed as a long literal, for example 0L for the int field set to
                // 0. A name or number typed differently here than in the field would make the
                // registered lookup disagree with the constant.
                addConstant("HatchStyleHorizontal", 0L);
                addConstant("HatchStyleVertical", 1L);
                addConstant("HatchStyleForwardDiagonal", 2L);
                addConstant("HatchStyleBackwardDiagonal", 3L);
                addConstant("HatchStyleLargeGrid", 4L);
                addConstant("HatchStyleDiagonalCross", 5L);
                addConstant("HatchStyle05Percent", 6L);
                addConstant("HatchStyle10Percent", 7L);
                addConstant("HatchStyle20Percent", 8L);
                addConstant("HatchStyle25Percent", 9L);
                addConstant("HatchStyle30Percent", 10L);
                addConstant("HatchStyle40Percent", 11L);
                addConstant("HatchStyle50Percent", 12L);
                addConstant("HatchStyle60Percent", 13L);
                addConstant("HatchStyle70Percent", 14L);
                addConstant("HatchStyle75Percent", 15L);
                addConstant("HatchStyle80Percent", 16L);
                addConstant("HatchStyle90Percent", 17L);
                addConstant("HatchStyleLightDownwardDiagonal", 18L);
                addConstant("HatchStyleLightUpwardDiagonal", 19L);
                addConstant("HatchStyleDarkDownwardDiagonal", 20L);
                addConstant("HatchStyleDarkUpwardDiagonal", 21L);
                addConstant("HatchStyleWideDownwardDiagonal", 22L);
                addConstant("HatchStyleWideUpwardDiagonal", 23L);
                addConstant("HatchStyleLightVertical", 24L);
                addConstant("HatchStyleLightHorizontal", 25L);
                addConstant("HatchStyleNarrowVertical", 26L);
                addConstant("HatchStyleNarrowHorizontal", 27L);
                addConstant("HatchStyleDarkVertical", 28L);
                addConstant("HatchStyleDarkHorizontal", 29L);
                addConstant("HatchStyleDashedDownwardDiagonal", 30L);
                addConstant("HatchStyleDashedUpwardDiagonal", 31L);
                addConstant("HatchStyleDashedHorizontal", 32L);
                addConstant("HatchStyleDashedVertical", 33L);
                addConstant("HatchStyleSmallConfetti", 34L);
                addConstant("HatchStyleLargeConfetti", 35L);
                addConstant("HatchStyleZigZag", 36L);
                addConstant("HatchStyleWave", 37L);
                addConstant("HatchStyleDiagonalBrick", 38L);
                addConstant("HatchStyleHorizontalBrick", 39L);
                addConstant("HatchStyleWeave", 40L);
                addConstant("HatchStylePlaid", 41L);
                addConstant("HatchStyleDivot", 42L);
                addConstant("HatchStyleDottedGrid", 43L);
                addConstant("HatchStyleDottedDiamond", 44L);
                addConstant("HatchStyleShingle", 45L);
                addConstant("HatchStyleTrellis", 46L);
                addConstant("HatchStyleSphere", 47L);
                addConstant("HatchStyleSmallGrid", 48L);
                addConstant("HatchStyleSmallCheckerBoard", 49L);
                addConstant("HatchStyleLargeCheckerBoard", 50L);
                addConstant("HatchStyleOutlinedDiamond", 51L);
                // The last registered pair matches the highest field, 52. The list has the same 53
                // entries as the fields, in the same order.
                addConstant("HatchStyleSolidDiamond", 52L);
            }
        });
    }
}
