/*
 * Integer codes for SVG path commands, registered with EnumBase under display names by the nested
 * builder when the class is initialized. Each drawing command has an absolute and a relative code
 * in consecutive values. CLOSE_PATH sits alone at 2 and NONE at 19 after the last pair. The
 * private constructor leaves the class as a holder of constants only.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

final class PathCommand extends EnumBase
{
    /**
     * Because CLOSE_PATH at 2 has no partner, parity does not mark absolute versus relative across
     * the table: move-to absolute is 0, which is even, but line-to absolute is 3, which is odd.
     */
    public static final int MOVE_TO_ABSOLUTE = 0;
    public static final int MOVE_TO_RELATIVE = 1;
    public static final int CLOSE_PATH = 2;
    public static final int LINE_TO_ABSOLUTE = 3;
    public static final int LINE_TO_RELATIVE = 4;
    public static final int HORIZONTAL_LINE_TO_ABSOLUTE = 5;
    public static final int HORIZONTAL_LINE_TO_RELATIVE = 6;
    public static final int VERTICAL_LINE_TO_ABSOLUTE = 7;
    public static final int VERTICAL_LINE_TO_RELATIVE = 8;
    public static final int CURVE_TO_ABSOLUTE = 9;
    public static final int CURVE_TO_RELATIVE = 10;
    public static final int SMOOTH_CURVE_TO_ABSOLUTE = 11;
    public static final int SMOOTH_CURVE_TO_RELATIVE = 12;
    public static final int QUADRATIC_CURVE_TO_ABSOLUTE = 13;
    public static final int QUADRATIC_CURVE_TO_RELATIVE = 14;
    public static final int SMOOTH_QUADRATIC_CURVE_TO_ABSOLUTE = 15;
    public static final int SMOOTH_QUADRATIC_CURVE_TO_RELATIVE = 16;
    public static final int ELIPTICAL_ARC_ABSOLUTE = 17;
    public static final int ELIPTICAL_ARC_RELATIVE = 18;
    /**
     * NONE is one past the last arc code and has no relative partner.
     */
    public static final int NONE = 19;

    /**
     * Registration runs once in the static initializer, so the name table is in place as soon as
     * the class is initialized.
     */
    static
    {
        register(new PathCommandBuilder());
    }

    private PathCommand()
    {
    }

    /**
     * Maps each display name, such as LineToAbsolute, to its int constant widened to long, with
     * Integer.class as the underlying type.
     */
    private final static class PathCommandBuilder extends EnumTypeBuilder
    {

        PathCommandBuilder()
        {
            super(PathCommand.class, Integer.class);

            addConstant("MoveToAbsolute", (long) PathCommand.MOVE_TO_ABSOLUTE);

            addConstant("MoveToRelative", (long) PathCommand.MOVE_TO_RELATIVE);

            addConstant("ClosePath", (long) PathCommand.CLOSE_PATH);

            addConstant("LineToAbsolute", (long) PathCommand.LINE_TO_ABSOLUTE);

            addConstant("LineToRelative", (long) PathCommand.LINE_TO_RELATIVE);

            addConstant("HorizontalLineToAbsolute", (long) PathCommand.HORIZONTAL_LINE_TO_ABSOLUTE);

            addConstant("HorizontalLineToRelative", (long) PathCommand.HORIZONTAL_LINE_TO_RELATIVE);

            addConstant("VerticalLineToAbsolute", (long) PathCommand.VERTICAL_LINE_TO_ABSOLUTE);

            addConstant("VerticalLineToRelative", (long) PathCommand.VERTICAL_LINE_TO_RELATIVE);

            addConstant("CurveToAbsolute", (long) PathCommand.CURVE_TO_ABSOLUTE);

            addConstant("CurveToRelative", (long) PathCommand.CURVE_TO_RELATIVE);

            addConstant("SmoothCurveToAbsolute", (long) PathCommand.SMOOTH_CURVE_TO_ABSOLUTE);

            addConstant("SmoothCurveToRelative", (long) PathCommand.SMOOTH_CURVE_TO_RELATIVE);

            addConstant("QuadraticCurveToAbsolute", (long) PathCommand.QUADRATIC_CURVE_TO_ABSOLUTE);

            addConstant("QuadraticCurveToRelative", (long) PathCommand.QUADRATIC_CURVE_TO_RELATIVE);

            addConstant("SmoothQuadraticCurveToAbsolute",
                    (long) PathCommand.SMOOTH_QUADRATIC_CURVE_TO_ABSOLUTE);

            addConstant("SmoothQuadraticCurveToRelative",
                    (long) PathCommand.SMOOTH_QUADRATIC_CURVE_TO_RELATIVE);

            addConstant("ElipticalArcAbsolute", (long) PathCommand.ELIPTICAL_ARC_ABSOLUTE);

            addConstant("ElipticalArcRelative", (long) PathCommand.ELIPTICAL_ARC_RELATIVE);

            addConstant("None", (long) PathCommand.NONE);
        }
    }
}
