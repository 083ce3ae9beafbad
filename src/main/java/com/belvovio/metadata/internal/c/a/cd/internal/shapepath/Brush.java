package com.belvovio.metadata.internal.c.a.cd.internal.shapepath;

import com.belvovio.metadata.internal.drawing.brushes.HatchStyle;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Class represents a brush
 */
public final class Brush implements Cloneable {
	public static final int KIND_SOLID = 0;			//!< Create a Solid {@link Brush}
	public static final int KIND_EMPTY = 1;			//!< Empty (do nothing) {@link Brush}

	int kind;                       //!< Kind of the brush
	Color color;                    //!< Brush color (for HATCH and SOLID brush)
	HatchStyle hatchStyle;          //!< Brush HatchStyle (for HATCH brush)
	BufferedImage image;            //!< Image used in Texture brush
	Rectangle tile;                 //!< Tiled rectangle part (for Texture brush)
	Point[] gradientPoints;			//!< Two points which define direction of gradient
	Color[] gradientColors;			//!< Two colors which are mixed with each other

	/**
	 * Set to 1 only by createGradient; isGradient returns this int, not a boolean.
	 */
	int gradient = 0;

	private Brush(int kind, Color color, HatchStyle hatchStyle, BufferedImage image, Rectangle tile)
	{
		this.kind = kind;
		this.color = color;
		this.hatchStyle = hatchStyle;
		this.image = image;
		this.tile = tile;
	}

	/**
	 * Constructs a solid brush using a color
	 * @param color a color of the brush
	 * @return a solid brush instance
	 */
	public static Brush createSolid(Color color) {
		if (color == null)
			throw new IllegalArgumentException("Color can't be null");
		return new Brush(KIND_SOLID, color, null, null, null);
	}

	/**
	 * Constructs an empty (do nothing) brush
	 * @return an empty brush instance
	 */
	public static Brush createEmpty() {
		return new Brush(KIND_EMPTY, null, null, null, null);
	}

	/**
	 * Constructs a hatch brush using a color and a Hatch pattern
	 * @param color a color of the brush
	 * @param pattern a Hatch pattern to be drawn
	 * @return a hatch brush instance
	 */
	public static Brush createHatch(Color color, HatchStyle pattern) {
		if (pattern == null)
			throw new IllegalArgumentException("Hatch style can't be null");
		if (color == null)
			throw new IllegalArgumentException("Color can't be null");
		return new Brush(2, color, pattern, null, null);
	}

	/**
	 * Constructs a texture brush from an image and a part to be drawn
	 * @param image texture to draw
	 * @param tile a part of a texture, specified by offset and dimensions
	 * @return a texture brush instance
	 */
	public static Brush createTile(BufferedImage image, Rectangle tile) {
		if (image == null)
			throw new IllegalArgumentException("Image can't be null");
		if (tile == null)
			throw new IllegalArgumentException("Tile can't be null");
		return new Brush(5, null, null, image, tile);
	}
	
	/**
	 * The kind stays KIND_EMPTY, so a caller has to check isGradient before getKind. The colors
	 * may be null, since no check is made.
	 */
	public static Brush createGradient(int x1, int y1, Color color1, int x2, int y2, Color color2) {
		Brush br = new Brush(KIND_EMPTY, null, null, null, null);
		br.gradient = 1;
		br.gradientPoints = new Point[] { new Point(x1, y1), new Point(x2, y2) };
		br.gradientColors = new Color[] { color1, color2 };
		return br;
	}
	
	public int isGradient() {
		return gradient;
	}
	
	/**
	 * Gets the brush kind
	 * @return the brush kind
	 */
	public int getKind() {
		return kind;
	}


	public Color getColor() {
		return color;
	}

	public HatchStyle getHatchStyle() {
		return hatchStyle;
	}

	public BufferedImage getImage() {
		return image;
	}

	public Rectangle getTile() {
		return tile;
	}

	public Point[] getGradientPoints()
	{
		// Returns the internal array itself, so a caller's changes alter this brush.
		return gradientPoints;
	}

	public Color[] getGradientColors()
	{
		return gradientColors;
	}

}
