package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.Level2;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Brush type codes are set by the factories: 0 for solid, 1 for none and gradient, 2 for hatched,
 * 5 for tiled.
 */
public final class Brush implements Cloneable {
    public static final int SINGLE_COLOR = 0;

    public static final int MULTI_COLOR = 1;


    /**
     * Becomes MULTI_COLOR only for gradient brushes, the only kind that sets points and colors.
     */
    int mode = SINGLE_COLOR;
    /**
     * The type of the brush.
     */
    int type;

    Color color;
    /**
     * The style of the hatch.
     */
    Level2 hatchStyle;
    /**
     * The image to be tiled on the graphics.
     */
    BufferedImage image;
    /**
     * The tile dimension.
     */
    Rectangle tile;

    Point[] points;

    Color[] colors;

    private Brush(int type, Color color, Level2 hatchStyle,
                  BufferedImage image, Rectangle tile) {
        this.type = type;
        this.color = color;
        this.hatchStyle = hatchStyle;
        this.image = image;
        this.tile = tile;
    }

    /**
     * Construct a single color brush
     *
     * @param color The color of the brush
     */
    public static Brush solid(Color color) {
        if (color == null)
            throw new IllegalArgumentException("Color can't be null");
        // Solid brushes carry only a color. The hatch, image and tile fields stay null.
        return new Brush(0, color, null, null, null);
    }

    /**
     * Construct an empty brush
     */
    public static Brush none() {
        // An empty brush has type 1 and every field null.
        return new Brush(1, null, null, null, null);
    }

    /**
     * Construct a hatched brush
     *
     * @param color     The color of the hatches
     * @param hatchType The style of the hatches
     */
    public static Brush hatched(Color color, Level2 hatchType) {
        if (hatchType == null)
            throw new IllegalArgumentException("Hatch style can't be null");
        if (color == null)
            throw new IllegalArgumentException("Color can't be null");
        return new Brush(2, color, hatchType, null, null);
    }

    /**
     * Construct a tiled brush
     *
     * @param image The image to be tiled
     * @param tile  The tile dimension
     */
    public static Brush tiled(BufferedImage image, Rectangle tile) {
        if (image == null)
            throw new IllegalArgumentException("Image can't be null");
        if (tile == null)
            throw new IllegalArgumentException("Tile can't be null");
        return new Brush(5, null, null, image, tile);
    }

    /**
     * Construct a gradient brush
     */
    public static Brush gradient(int x1, int y1, Color color1, int x2, int y2, Color color2) {
        // Gradient brushes share type 1 with none(). Use mode to tell the two apart.
        Brush res = new Brush(1, null, null, null, null);
        res.mode = MULTI_COLOR;
        res.points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
        // The colors are not checked, so either may be null.
        res.colors = new Color[]{color1, color2};
        return res;
    }


    public int getMode() {
        return mode;
    }

    /**
     * Gets the type of the brush
     *
     * @return The type of the brush
     */
    public int getType() {
        return type;
    }

    /**
     * Gets the color of the brush.
     *
     * @return The color of the brush.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Gets the style of the hatch.
     *
     * @return The style of the hatch.
     */
    public Level2 getHatchStyle() {
        return hatchStyle;
    }

    /**
     * Gets the image to be tiled on graphics. Only set on tiled brush.
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * Gets the tile dimension. Only set on tiled brush.
     */
    public Rectangle getTile() {
        return tile;
    }

    /**
     * @return the points
     */
    public Point[] getPoints() {
        return points;
    }

    /**
     * @return the colors
     */
    public Color[] getColors() {
        return colors;
    }
}
