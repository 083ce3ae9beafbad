/*
 * Integer constants for the six standard hatch styles, numbered 0 to 5, registered with the shared
 * Enum framework under upper-case names. The private constructor keeps the class from being
 * instantiated, so the values are used only as plain ints.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

/**
 * Standard hatch style
 *
 * @see TextureBrush
 */
final class HatchStyle extends com.belvovio.metadata.internal.render.port.engine.system.Enum
{
    private HatchStyle()
    {
    }

    public final static int horizontal = 0;

    public final static int vertical = 1;

    public final static int upRightDiagonal = 2;

    public final static int upLeftDiagonal = 3;

    public final static int cross = 4;

    public final static int diagonalCross = 5;

    /**
     * Registration runs once, when the class is first initialized, so the name lookup exists only
     * after the class has been touched.
     */
    static
    {
        com.belvovio.metadata.internal.render.port.engine.system.Enum.register(new HatchStyleValues());
    }

    /**
     * Pairs each upper-case name with its integer value, so for example "CROSS" maps to 4.
     */
    private static final class HatchStyleValues extends com.belvovio.metadata.internal.render.port.engine.system.Enum.SimpleEnum
    {
        HatchStyleValues()
        {
            super(HatchStyle.class, Integer.class);
            addConstant("HORIZONTAL", HatchStyle.horizontal);
            addConstant("VERTICAL", HatchStyle.vertical);
            addConstant("UP_RIGHT_DIAGONAL", HatchStyle.upRightDiagonal);
            addConstant("UP_LEFT_DIAGONAL", HatchStyle.upLeftDiagonal);
            addConstant("CROSS", HatchStyle.cross);
            addConstant("DIAGONAL_CROSS", HatchStyle.diagonalCross);
        }
    }
}
