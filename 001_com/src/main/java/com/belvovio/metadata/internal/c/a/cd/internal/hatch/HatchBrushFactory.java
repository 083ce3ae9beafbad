package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.render.port.engine.internal.util.SystemArray;
import com.belvovio.metadata.internal.render.port.engine.internal.pcl.BrushImage;

/**
 * Factory class for standard hatch brushes
 *
 * @see TextureBrush
 */
public class HatchBrushFactory
{
    /**
     * Each pattern is 16 by 16 one-bit pixels, so every row is two bytes and every table holds 32
     * bytes.
     */
    public static final int patternSize = 16;

    /** Horizontal hatch pattern, 16 rows of 2 bytes */
    public static final byte[] horizontalPattern = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00 };

    /** Vertical hatch pattern, 16 rows of 2 bytes */
    public static final byte[] verticalPattern = new byte[] { 0x01, (byte) 0x80, 0x01, (byte) 0x80,
            0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01,
            (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01,
            (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80,
            0x01, (byte) 0x80 };


    /** Up-right diagonal hatch pattern, 16 rows of 2 bytes */
    public static final byte[] upRightDiagonalPattern = new byte[] { (byte) 0x80, 0x03, 0x00, 0x07,
            0x00, 0x0E, 0x00, 0x1C, 0x00, 0x38, 0x00, 0x70, 0x00, (byte) 0xE0, 0x01, (byte) 0xC0,
            0x03, (byte) 0x80, 0x07, 0x00, 0x0E, 0x00, 0x1C, 0x00, 0x38, 0x00, 0x70, 0x00,
            (byte) 0xE0, 0x00, (byte) 0xC0, 0x01 };

    /** Up-left diagonal hatch pattern, 16 rows of 2 bytes */
    public static final byte[] upLeftDiagonalPattern = new byte[] { (byte) 0xC0, 0x01, (byte) 0xE0,
            0x00, 0x70, 0x00, 0x38, 0x00, 0x1C, 0x00, 0x0E, 0x00, 0x07, 0x00, 0x03, (byte) 0x80,
            0x01, (byte) 0xC0, 0x00, (byte) 0xE0, 0x00, 0x70, 0x00, 0x38, 0x00, 0x1C, 0x00, 0x0E,
            0x00, 0x07, (byte) 0x80, 0x03 };

    /** Cross hatch pattern, 16 rows of 2 bytes */
    public static final byte[] crossPattern = new byte[] { 0x01, (byte) 0x80, 0x01, (byte) 0x80,
            0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01,
            (byte) 0x80, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x01, (byte) 0x80,
            0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01, (byte) 0x80, 0x01,
            (byte) 0x80, 0x01, (byte) 0x80 };

    /** Diagonal cross hatch pattern, 16 rows of 2 bytes */
    public static final byte[] diagonalCrossPattern = new byte[] { (byte) 0xC0, 0x03, (byte) 0xE0,
            0x07, 0x70, 0x0E, 0x38, 0x1C, 0x1C, 0x38, 0x0E, 0x70, 0x07, (byte) 0xE0, 0x03,
            (byte) 0xC0, 0x03,   (byte) 0xC0, 0x07, (byte) 0xE0, 0x0E, 0x70, 0x1C, 0x38, 0x38,
            0x1C, 0x70, 0x0E, (byte) 0xE0, 0x07, (byte) 0xC0, 0x03 };

    /** Creates a brush with a desired hatch style
     * @param hatchStyle - hatch style
     * @return a hatch brush with desired hatch style
     */
    public static HatchBrush2 createHatchBrush(int hatchStyle)
    {
        // No color is given, so the brush image is set to null.
        return buildHatchBrush(hatchStyle, null);
    }

    /** Creates a brush with a desired hatch style and color
     * @param hatchStyle - hatch style
     * @param hatchColor - hatch color
     * @return a hatch brush with desired hatch style and color
     */
    public static HatchBrush2 createHatchBrush(int hatchStyle, BrushImage hatchColor)
    {
        return buildHatchBrush(hatchStyle, hatchColor);
    }

    /**
     * Styles 1 or less map to horizontal, then 2 to 5 in table order, and 6 or more to diagonal
     * cross. Every int therefore selects a table.
     */
    private static HatchBrush2 buildHatchBrush(int hatchStyle, BrushImage color)
    {
        byte[] hatchBytes = null;
        if (hatchStyle <= 1)
        {
            hatchBytes = horizontalPattern;
        }
        else if (hatchStyle == 2)
        {
            hatchBytes = verticalPattern;
        }
        else if (hatchStyle == 3)
        {
            hatchBytes = upRightDiagonalPattern;
        }
        else if (hatchStyle == 4)
        {
            hatchBytes = upLeftDiagonalPattern;
        }
        else if (hatchStyle == 5)
        {
            hatchBytes = crossPattern;
        }
        else if (hatchStyle >= 6)
        {
            hatchBytes = diagonalCrossPattern;
        }

        // The brush receives its own copy, so changes to its pixels cannot alter the shared public
        // static tables.
        byte[] copy = new byte[hatchBytes.length];
        SystemArray.copy(hatchBytes, 0, copy, 0, hatchBytes.length);

        // The hatch style value is passed as the constructor's depth argument.
        HatchBrush2 brush = new HatchBrush2(hatchStyle);
        brush.setWidth(patternSize);
        brush.setHeight(patternSize);
        brush.setPixels(copy);
        // The color may be null when the one-argument overload is used.
        brush.setBrushImage(color);

        return brush;
    }
}
