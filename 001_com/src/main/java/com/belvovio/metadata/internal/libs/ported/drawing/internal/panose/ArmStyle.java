/*
 * Declares the arm-style values of the PANOSE font classification. They appear both as names
 * registered with Enum, so Panose.toString can turn the arm-style byte into a name, and as plain
 * int constants.
 */
package com.belvovio.metadata.internal.libs.ported.drawing.internal.panose;

import com.belvovio.metadata.internal.libs.ported.drawing.system.Enum;

public final class ArmStyle extends Enum {

    static {
        // The anonymous subclass's initializer block adds each name with its value as a long,
        // although the underlying type is given as Integer. The registered values run from 0 to 11
        // and must stay equal to the int constants below.
        Enum.register(new Enum.SimpleEnum(ArmStyle.class, Integer.class) {
            {
                addConstant("Any", 0L);
                addConstant("NoFit", 1L);
                addConstant("StraightArms_Horizontal", 2L);
                addConstant("StraightArms_Wedge", 3L);
                addConstant("StraightArms_Vertical", 4L);
                addConstant("StraightArms_SingleSerif", 5L);
                addConstant("StraightArms_DoubleSerif", 6L);
                addConstant("NonStraightArms_Horizontal", 7L);
                addConstant("NonStraightArms_Wedge", 8L);
                addConstant("NonStraightArms_Vertical", 9L);
                addConstant("NonStraightArms_SingleSerif", 10L);
                addConstant("NonStraightArms_DoubleSerif", 11L);
            }
        });
    }
    
    public static final int any = 0;
    public static final int noFit = 1;
    public static final int straightArmsHorizontal = 2;
    public static final int straightArmsWedge = 3;
    public static final int straightArmsVertical = 4;
    public static final int straightArmsSingleSerif = 5;
    public static final int straightArmsDoubleSerif = 6;
    public static final int nonStraightArmsHorizontal = 7;
    public static final int nonStraightArmsWedge = 8;
    public static final int nonStraightArmsVertical = 9;
    public static final int nonStraightArmsSingleSerif = 10;
    public static final int nonStraightArmsDoubleSerif = 11;
}
