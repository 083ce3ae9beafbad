/*
 * Renders one repeating tile of a fill pattern into a raster bitmap, for a brush made of an
 * integer style id, a foreground colour and a background colour. render hands the symbol to
 * renderPattern. renderPattern sizes a bitmap from the STYLE_METRICS row for the id, then switches
 * on the id to pick one draw routine. Each routine reads its sizes from the same row, opens a
 * context on the bitmap through createGraphics, paints the base with fillBackground, draws its
 * motif with pen strokes, paths or stamped images, and then disposes the context. When a routine
 * returns false, renderPattern disposes the bitmap and returns null. The arc and plaid styles
 * build a second ShapeSymbol of style 12 and use it as a brush inside their own tile.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing2d;

import com.belvovio.metadata.internal.arrays2.EnumUtils;
import com.belvovio.metadata.internal.shared.ported.net.internal.diagnostics.Assertions;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Brush;
import com.belvovio.metadata.internal.shared.ported.net.internal.drawing.Color2;
import com.belvovio.metadata.internal.shared.ported.net.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.shared.ported.net.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.shared.ported.net.internal.drawing.Pen;
import com.belvovio.metadata.internal.shared.ported.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.shared.ported.net.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.shared.ported.net.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.shared.ported.net.system.exceptions.ArgumentException;

import java.awt.Paint;
import java.awt.RenderingHints;

/**
 * A Brush whose look is a small repeating tile chosen by an integer style id. The id is both the
 * row index into STYLE_METRICS and the case label in renderPattern, so the two must stay in step
 * when a style is added.
 */
public final class ShapeSymbol extends Brush {
    /**
     * Row index into STYLE_METRICS. Only ids 0 to 52 have a row, so any other value makes
     * patternWidth throw ArrayIndexOutOfBoundsException during rendering.
     */
    private final int styleId;
    /**
     * Colour of the motif in most styles. Styles 13, 14 to 17 and 46 instead paint it as the base
     * and draw the motif in the background colour.
     */
    private final Color2 foreground;
    /**
     * Base colour of the tile in most styles. The two-argument constructor fills it from
     * Color2.getDefaultColor().
     */
    private final Color2 background;
    /**
     * Both offsets are zero, so every "+ OFFSET_X" or "+ OFFSET_Y" below leaves a coordinate
     * unchanged. OFFSET_X is also used in places as a plain y coordinate of zero.
     */
    private static final float OFFSET_X = 0.0f;
    private static final float OFFSET_Y = 0.0f;
    private static final int LAST_PIXEL = 7;
    private static final int PIXEL_STEP = 1;

    // Per style: pattern width, pattern height and pen width.
    static final double[][] STYLE_METRICS = {new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 4.0d, 1.0d}, new double[]{4.0d, 4.0d, 1.0d}, new double[]{4.0d, 2.0d, 1.0d}, new double[]{4.0d, 4.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{2.0d, 2.0d, 1.0d}, new double[]{4.0d, 4.0d, 1.0d}, new double[]{4.0d, 2.0d, 1.0d}, new double[]{4.0d, 4.0d, 1.0d}, new double[]{8.0d, 4.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{4.0d, 4.0d, 1.0d}, new double[]{4.0d, 4.0d, 1.0d}, new double[]{4.0d, 4.0d, 1.0d}, new double[]{4.0d, 4.0d, 1.0d}, new double[]{8.0d, 8.0d, 2.0d}, new double[]{8.0d, 8.0d, 2.0d}, new double[]{4.8999999999999995d, 4.8999999999999995d, 1.0d}, new double[]{4.8999999999999995d, 4.8999999999999995d, 1.0d}, new double[]{2.0d, 2.0d, 1.0d}, new double[]{2.0d, 2.0d, 1.0d}, new double[]{4.2d, 4.2d, 2.0d}, new double[]{4.2d, 4.2d, 2.0d}, new double[]{4.0d, 8.0d, 1.0d}, new double[]{4.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 4.0d, 1.0d}, new double[]{8.0d, 4.5d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{4.0d, 4.0d, 1.0d}, new double[]{9.0d, 9.0d, 1.0d}, new double[]{4.2d, 4.2d, 1.0d}, new double[]{4.0d, 4.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}, new double[]{8.0d, 8.0d, 1.0d}};

    /**
     * Takes the background from Color2.getDefaultColor(). Both colours go through copy() before
     * they reach the three-argument constructor.
     */
    public ShapeSymbol(int styleId, Color2 foreColor) {
        this(styleId, foreColor.copy(), Color2.getDefaultColor().copy());
    }

    /**
     * Creates two new Color2 objects and fills them from the arguments with copyTo, so the fields
     * never hold the caller's instances. A null colour fails at its copyTo call.
     */
    public ShapeSymbol(int styleId, Color2 foreColor, Color2 backColor) {
        this.foreground = new Color2();
        this.background = new Color2();
        this.styleId = styleId;
        foreColor.copyTo(this.foreground);
        backColor.copyTo(this.background);
    }

    /**
     * Returns the held Color2 object itself, so a caller who changes it also changes how this
     * symbol renders.
     */
    public Color2 getBackground() {
        return this.background;
    }

    public Color2 getForeground() {
        return this.foreground;
    }

    public int getStyleId() {
        return this.styleId;
    }

    /**
     * Builds a separate symbol with the same style id from copy() of each colour.
     */
    @Override
    public Object deepClone() {
        return new ShapeSymbol(this.styleId, this.foreground.copy(), this.background.copy());
    }

    /**
     * The plain paint of this brush is only the foreground colour. The tile pattern comes from
     * render, not from here.
     */
    @Override
    public Paint getPaint() {
        return this.foreground.toPaint();
    }

    // The mode argument is not used.
    static GraphicsContext createGraphics(ImageBase image, int mode, boolean antialias) {
        // The context is taken from the image itself, so drawing through it writes into the bitmap
        // that renderPattern created. Antialiasing is on only for callers passing true, which are
        // the forward, backward and diagonal-cross routines (styles 2, 3 and 5). Every other
        // routine draws with it off.
        GraphicsContext graphics = GraphicsContext.fromImage(image);
        if (!antialias) {
            graphics.getGraphics2().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            graphics.getGraphics2().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return graphics;
    }

    /**
     * Paints the whole tile in one colour before the motif is drawn. The fill starts at (-1, -1)
     * and its size arguments are one larger than the tile, so an 8 by 8 tile gets the call (-1,
     * -1, 9, 9). Callers pass the float size cast to int, so a 4.9 wide tile uses 4.
     */
    static void fillBackground(GraphicsContext graphicsContext, Color2 color, int width, int height) {
        graphicsContext.fillRectWith(new SolidBrush(color), -1, -1, width + 1, height + 1);
    }

    /**
     * The three lookups read columns 0, 1 and 2 of the row for the style id, and the float cast
     * turns 4.8999999999999995 into 4.9f. For example, style 7 gives width 8, height 4 and pen
     * width 1, and style 47 gives 9, 9 and 1.
     */
    private static float patternWidth(ShapeSymbol shapeSymbol) {
        return (float) STYLE_METRICS[shapeSymbol.getStyleId()][0];
    }

    private static float patternHeight(ShapeSymbol shapeSymbol) {
        return (float) STYLE_METRICS[shapeSymbol.getStyleId()][1];
    }

    private static float penWidth(ShapeSymbol shapeSymbol) {
        return (float) STYLE_METRICS[shapeSymbol.getStyleId()][2];
    }

    /**
     * Styles 0, 25, 27 and 29: one horizontal stroke across the full tile width, on row penWidth -
     * 1.
     */
    private static boolean drawHorizontal(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        // Only width is read, so the fill uses width for both sides. All four styles here have
        // equal width and height in the table: 8, 4.9, 2 and 4.2.
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        // With pen width 1 both y values are 0, giving points (0,0) and (8,0) on an 8 wide tile.
        // Style 29 has pen width 2, so its stroke sits at y 1, with points (0,1) and (4.2,1).
        graphics.fillRect(new Pen(shapeSymbol.getForeground(), lineWidth), OFFSET_X, lineWidth - 1.0f, width, lineWidth - 1.0f);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 1, 24, 26 and 28: the vertical counterpart of drawHorizontal, with one stroke down
     * the full tile height at column penWidth - 1.
     */
    private static boolean drawVertical(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        // Style 1 gives points (0,0) and (0,8). Style 28 has pen width 2 and tile size 4.2, giving
        // (1,0) and (1,4.2).
        graphics.fillRect(new Pen(shapeSymbol.getForeground(), lineWidth), lineWidth - 1.0f, OFFSET_X, lineWidth - 1.0f, width + OFFSET_X);
        graphics.dispose();
        return true;
    }

    /**
     * Style 2: draws the diagonal as two antialiased strokes that each start one unit outside the
     * tile.
     */
    private static boolean drawForwardDiagonal(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, true);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        // For width 8, width / 2 truncates to 4, so the strokes use (-1,3) with (4,8) and (3,-1)
        // with (8,4). These lie on y = x + 4 and y = x - 4, which become one continuous line once
        // the tile repeats every 8 units.
        graphics.fillRect(new Pen(shapeSymbol.getForeground(), lineWidth), -1.0f, ((int) (width / 2.0d)) - 1, (int) (width / 2.0d), width);
        graphics.fillRect(new Pen(shapeSymbol.getForeground(), lineWidth), ((int) (width / 2.0d)) - 1, -1.0f, width, (int) (width / 2.0d));
        graphics.dispose();
        return true;
    }

    /**
     * Style 3: the mirror of drawForwardDiagonal, again two antialiased strokes that reach past
     * the tile edges.
     */
    private static boolean drawBackwardDiagonal(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        double lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, true);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        // For width 8 these give (5,-1) with (-1,5) and (9,3) with (3,9). They lie on x + y = 4
        // and x + y = 12, eight apart, so they join into one line when tiles repeat.
        graphics.fillRect(new Pen(shapeSymbol.getForeground(), (float) lineWidth), ((int) (width / 2.0d)) + 1, -1.0f, -1.0f, ((int) (width / 2.0d)) + 1);
        graphics.fillRect(new Pen(shapeSymbol.getForeground(), (float) lineWidth), width + 1.0f, ((int) (width / 2.0d)) - 1, ((int) (width / 2.0f)) - 1, width + 1.0f);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 4, 43 and 48: a grid of one horizontal and one vertical stroke on the last row and
     * column of the tile, so repeated tiles meet in a lattice.
     */
    private static boolean drawCross(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        float[] dashPattern = {1.0f, 1.0f};
        // The mode expression gives 0 for style 43 and 1 for the other two styles.
        GraphicsContext graphics = createGraphics(image, (shapeSymbol.getStyleId() == 43 ? 1 : 0) != 0 ? 0 : 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        // Only style 43 is dashed, with one unit on and one unit off along each stroke.
        if (shapeSymbol.getStyleId() == 43) {
            pen.setDashPattern(dashPattern);
        }
        // For width 8 the strokes use (0,7) with (8,7) and (7,0) with (7,8). Style 48 has table
        // width 4.2, so its strokes sit at 3.2 inside a bitmap that renderPattern made 4 wide.
        graphics.fillRect(pen, OFFSET_X, width + OFFSET_X - 1.0f, width + OFFSET_X, width + OFFSET_X - 1.0f);
        graphics.fillRect(pen, width + OFFSET_X - 1.0f, OFFSET_X, width + OFFSET_X - 1.0f, width + OFFSET_X);
        graphics.dispose();
        return true;
    }

    /**
     * Style 5: the two diagonals of the tile, drawn with antialiasing on.
     */
    private static boolean drawDiagonalCross(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, true);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        graphics.fillRect(pen, OFFSET_X, OFFSET_Y, width, width);
        // When the integer width is even, the second stroke pulls in by one. Width 8 therefore
        // gives (7,0) and (0,7), while the first stroke spans (0,0) to (8,8). An odd integer width
        // keeps the full width.
        graphics.fillRect(pen, (((int) width) % 2 == 0 ? width - 1.0f : width) + OFFSET_X, OFFSET_Y, OFFSET_X, (((int) width) % 2 == 0 ? width - 1.0f : width) + OFFSET_Y);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 6 to 9 and 14 to 17: four single-unit squares, one at the middle of each tile edge,
     * on a solid base.
     */
    private static boolean drawPercentDots(ImageBase image, ShapeSymbol shapeSymbol) {
        Color2 dotColor;
        float width = patternWidth(shapeSymbol);
        float height = patternHeight(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        SolidBrush solidBrush = null;
        // Styles 6 to 9 draw foreground dots on the background colour. The other styles that reach
        // here (14 to 17) swap the two: they fill with the foreground and dot with the background.
        switch (shapeSymbol.getStyleId()) {
            case 6:
            case 7:
            case 8:
            case 9:
                fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) height);
                dotColor = shapeSymbol.getForeground();
                break;
            default:
                fillBackground(graphics, shapeSymbol.getForeground(), (int) width, (int) height);
                dotColor = shapeSymbol.getBackground();
                break;
        }
        solidBrush = new SolidBrush(dotColor);
        GraphicsPath graphicsPath = new GraphicsPath();
        // For style 8 (4 by 4) the squares sit at (0,2), (2,0), (2,4) and (4,2). The last two
        // start at the coordinate equal to the tile size, just past the last pixel row or column
        // of the bitmap.
        graphicsPath.addRectangle(OFFSET_X, height / 2.0f, 1.0f, 1.0f);
        graphicsPath.addRectangle(width / 2.0f, OFFSET_X, 1.0f, 1.0f);
        graphicsPath.addRectangle(width / 2.0f, height, 1.0f, 1.0f);
        graphicsPath.addRectangle(width, height / 2.0f, 1.0f, 1.0f);
        graphics.drawOutlineWith(solidBrush, graphicsPath);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 10, 13, 44 and 51: both tile diagonals in one pen colour, with a colour swap for
     * style 13 and stripes for style 44.
     */
    private static boolean drawCrossedDiagonals(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        Pen pen = null;
        // Style 13 fills with the foreground and draws the diagonals in the background colour. The
        // other three styles use the normal order.
        if (shapeSymbol.getStyleId() == 13) {
            fillBackground(graphics, shapeSymbol.getForeground(), (int) width, (int) width);
            pen = new Pen(shapeSymbol.getBackground(), lineWidth);
        } else {
            fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
            pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        }
        // The second stroke runs between (width,0) and (0,width), so for width 4 the diagonals use
        // (0,0) with (4,4) and (4,0) with (0,4).
        graphics.fillRect(pen, OFFSET_X, OFFSET_Y, width + OFFSET_X, width + OFFSET_X);
        graphics.fillRect(pen, width + OFFSET_X, OFFSET_X, OFFSET_Y, width + OFFSET_X);
        // Style 44 then draws background-coloured vertical strokes at x = 1, 3, 5 and 7 for its
        // width of 8, cutting every other column out of the diagonals. These strokes must come
        // after the diagonals so that they paint over them.
        if (shapeSymbol.getStyleId() == 44) {
            Pen stripePen = new Pen(shapeSymbol.getBackground(), lineWidth);
            for (float x = 1.0f; x <= width; x += 2.0f) {
                graphics.fillRect(stripePen, x, OFFSET_X, x, width);
            }
        }
        graphics.dispose();
        return true;
    }

    /**
     * Style 11: a small-checker base with four background-coloured half circles centred on the
     * midpoints of the tile edges.
     */
    private static boolean drawArcPattern(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        // The radius is the square root of 10 * width * width / 628.3185307179587. For width 8
        // that is sqrt(640 / 628.32), about 1.009.
        float radius = (float) Math.sqrt(((10.0d * width) * width) / 628.3185307179587d);
        RasterBitmap rasterBitmap = new RasterBitmap(2, 2);
        if (rasterBitmap == null) {
            return false;
        }
        GraphicsContext graphics = createGraphics(image, 1, false);
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        // Fills the whole tile using a style-12 ShapeSymbol with this brush's colours as the
        // brush, so the base of this style comes from the small checker style.
        graphics.fillRectWith(new ShapeSymbol(12, shapeSymbol.getForeground(), shapeSymbol.getBackground()), OFFSET_X, OFFSET_Y, width, width);
        new GraphicsPath();
        SolidBrush solidBrush = new SolidBrush(shapeSymbol.getBackground());
        GraphicsPath graphicsPath2 = new GraphicsPath();
        // Each arc is a 180 degree sweep inside a 2r square centred on an edge midpoint. For width
        // 8 these are (0,4) starting at -90 degrees, (4,0) at 0, (4,8) at -180 and (8,4) at 90.
        graphicsPath2.addArc(OFFSET_X - radius, (width / 2.0f) - radius, radius * 2.0f, radius * 2.0f, (float) Math.toDegrees(-1.5707963267948966d), (float) Math.toDegrees(3.141592653589793d));
        graphics.drawOutlineWith(solidBrush, graphicsPath2);
        GraphicsPath graphicsPath3 = new GraphicsPath();
        graphicsPath3.addArc((width / 2.0f) - radius, OFFSET_X - radius, radius * 2.0f, radius * 2.0f, (float) Math.toDegrees(0.0d), (float) Math.toDegrees(3.141592653589793d));
        graphics.drawOutlineWith(solidBrush, graphicsPath3);
        GraphicsPath graphicsPath4 = new GraphicsPath();
        graphicsPath4.addArc((width / 2.0f) - radius, width - radius, radius * 2.0f, radius * 2.0f, (float) Math.toDegrees(-3.141592653589793d), (float) Math.toDegrees(3.141592653589793d));
        graphics.drawOutlineWith(solidBrush, graphicsPath4);
        GraphicsPath graphicsPath5 = new GraphicsPath();
        graphicsPath5.addArc(width - radius, (width / 2.0f) - radius, radius * 2.0f, radius * 2.0f, (float) Math.toDegrees(1.5707963267948966d), (float) Math.toDegrees(3.141592653589793d));
        graphics.drawOutlineWith(solidBrush, graphicsPath5);
        graphics.dispose();
        return true;
    }

    /**
     * Style 12: a 2 by 2 tile with foreground squares at (0,0) and (1,1). The second rectangle is
     * width wide, so it reaches past the tile edge.
     */
    private static boolean drawSmallChecker(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        SolidBrush solidBrush = new SolidBrush(shapeSymbol.getForeground());
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangle(OFFSET_X, OFFSET_Y, width / 2.0f, width / 2.0f);
        graphicsPath.addRectangle(width / 2.0f, width / 2.0f, width, width);
        graphics.drawOutlineWith(solidBrush, graphicsPath);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 18 and 22: the forward diagonal, drawn without antialiasing. Style 22 uses the
     * table's pen width of 2.
     */
    private static boolean drawWideForwardDiagonal(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        // For width 4 (style 18) the points are (-1,1) with (2,4) and (1,-1) with (4,2). Both
        // lines have slope 1 and lie width apart, so they continue each other across tiles.
        graphics.fillRect(pen, -1.0f, (width / 2.0f) + OFFSET_X - 1.0f, (width / 2.0f) + OFFSET_X, width + OFFSET_X);
        graphics.fillRect(pen, (width / 2.0f) + OFFSET_X - 1.0f, -1.0f, width + OFFSET_X, (width / 2.0f) + OFFSET_X);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 20 and 21: 4 by 4 staircases built from one-pixel-high blocks listed one by one, so
     * the coordinates fit only the 4 unit tile the table gives these styles.
     */
    private static boolean drawPixelSteps(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        SolidBrush solidBrush = new SolidBrush(shapeSymbol.getForeground());
        GraphicsPath graphicsPath = new GraphicsPath();
        // Style 20 steps down to the right. Rows 0 to 2 hold two-pixel blocks starting at x 0, 1
        // and 2. Row 3 holds x 3 plus x 0, where x 0 is the part of its block that wraps around
        // the tile edge.
        if (shapeSymbol.getStyleId() == 20) {
            graphicsPath.addRectangle(OFFSET_X, OFFSET_X, 2.0f, 1.0f);
            graphicsPath.addRectangle(1.0f, 1.0f, 2.0f, 1.0f);
            graphicsPath.addRectangle(2.0f, 2.0f, 2.0f, 1.0f);
            graphicsPath.addRectangle(OFFSET_X, 3.0f, 1.0f, 1.0f);
            graphicsPath.addRectangle(3.0f, 3.0f, 1.0f, 1.0f);
        } else {
            graphicsPath.addRectangle(1.0f, 3.0f, 2.0f, 1.0f);
            graphicsPath.addRectangle(2.0f, 2.0f, 2.0f, 1.0f);
            graphicsPath.addRectangle(3.0f, 1.0f, 1.0f, 1.0f);
            graphicsPath.addRectangle(OFFSET_X, 1.0f, 1.0f, 1.0f);
            graphicsPath.addRectangle(OFFSET_X, OFFSET_X, 2.0f, 1.0f);
        }
        graphics.drawOutlineWith(solidBrush, graphicsPath);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 19 and 23: the backward diagonal drawn as two strokes, plus extra one-unit strokes
     * when the pen is 2 wide.
     */
    private static boolean drawWideBackwardDiagonal(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        // For width 4 the main strokes use (3,-1) with (0,2) and (5,1) with (2,4). They lie on x +
        // y = 2 and x + y = 6, one tile width apart.
        graphics.fillRect(pen, (width / 2.0f) + OFFSET_X + 1.0f, -1.0f, OFFSET_X, (width / 2.0f) + OFFSET_X);
        graphics.fillRect(pen, width + OFFSET_X + 1.0f, ((width / 2.0f) + OFFSET_X) - 1.0f, (width / 2.0f) + OFFSET_X, width + OFFSET_X);
        // The exact compare works because the table holds only 1.0 and 2.0 for these two styles:
        // style 23 has 2 and takes this branch, and style 19 has 1 and does not. For width 8 the
        // thin strokes lie on x + y = 5 and x + y = 13, one unit past the main lines at 4 and 12.
        if (lineWidth == 2.0d) {
            Pen thinPen = new Pen(shapeSymbol.getForeground(), 1.0f);
            graphics.fillRect(thinPen, (width / 2.0f) + OFFSET_X + 1.0f + 1.0f, -1.0f, OFFSET_X, (width / 2.0f) + OFFSET_X + 1.0f);
            graphics.fillRect(thinPen, width + OFFSET_X + 1.0f + 1.0f, (width / 2.0f) + OFFSET_X + (-1.0f), ((width / 2.0f) + OFFSET_X) + 1.0f - 1.0f, width + OFFSET_X + 1.0f);
        }
        graphics.dispose();
        return true;
    }

    /**
     * Styles 30 and 31: a single diagonal in a tile 4 wide and 8 tall.
     */
    private static boolean drawSingleDiagonal(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float height = patternHeight(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) height);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        // Both strokes use width for their x and y extent, so in the 4 by 8 tile the diagonal
        // covers only the top four rows. Style 31 uses (4,0) with (0,4), and style 30 uses (0,0)
        // with (4,4).
        if (shapeSymbol.getStyleId() == 31) {
            graphics.fillRect(pen, width + OFFSET_X, OFFSET_X, OFFSET_X, width + OFFSET_X);
        } else {
            graphics.fillRect(pen, OFFSET_X, OFFSET_X, width, width + OFFSET_X);
        }
        graphics.dispose();
        return true;
    }

    /**
     * Style 32: two short horizontal dashes in opposite quarters of an 8 by 8 tile, so the rows of
     * dashes alternate position as tiles repeat.
     */
    private static boolean drawDashedHorizontal(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float height = patternHeight(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        float dashLength = 4.0f;
        float rowHeight = 4.0f;
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) height);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        // With dash length 4 and row height 4, the first dash uses (0,2) with (3,2) and the second
        // uses (4,6) with (8,6).
        graphics.fillRect(pen, OFFSET_X, (rowHeight / 2.0f) + OFFSET_Y, ((int) dashLength) - 1, (rowHeight / 2.0f) + OFFSET_Y);
        graphics.fillRect(pen, (width - dashLength) + OFFSET_X, (height - (rowHeight / 2.0f)) + OFFSET_Y, width, (height - (rowHeight / 2.0f)) + OFFSET_Y);
        graphics.dispose();
        return true;
    }

    /**
     * Style 33: the vertical counterpart of drawDashedHorizontal.
     */
    private static boolean drawDashedVertical(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float height = patternHeight(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        float dashLength = 4.0f;
        float columnWidth = 4.0f;
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) height);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        // For the 8 by 8 tile the dashes use (2,0) with (2,3) and (6,4) with (6,8).
        graphics.fillRect(pen, (columnWidth / 2.0f) + OFFSET_X, OFFSET_X, (columnWidth / 2.0f) + OFFSET_X, dashLength - OFFSET_X - 1.0f);
        graphics.fillRect(pen, (width - (columnWidth / 2.0f)) + OFFSET_X, (height - dashLength) + OFFSET_X, (width - (columnWidth / 2.0f)) + OFFSET_X, height);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 34 and 35: eight small squares scattered over an 8 by 8 tile. Style 35 uses 1.5 unit
     * squares and shifts several positions.
     */
    private static boolean drawConfetti(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float dotSize = 1.0f;
        if (shapeSymbol.getStyleId() == 35) {
            dotSize = 1.5f;
        }
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        SolidBrush solidBrush = new SolidBrush(shapeSymbol.getForeground());
        GraphicsPath graphicsPath = new GraphicsPath();
        // Style 34 puts one square in each row and each column: (0,0), (1,2), (3,4), (2,6), (4,1),
        // (6,3), (7,5) and (5,7). Style 35 replaces the first with (-1,5) and subtracts 1 or 2
        // from some coordinates, for example giving (5,-1) in place of (4,1).
        if (shapeSymbol.getStyleId() != 35) {
            graphicsPath.addRectangle(OFFSET_X, OFFSET_Y, dotSize, dotSize);
        } else {
            graphicsPath.addRectangle((-width) / 8.0f, (5.0f * width) / 8.0f, dotSize, dotSize);
        }
        graphicsPath.addRectangle(width / 8.0f, (width / 4.0f) - (shapeSymbol.getStyleId() != 35 ? 0 : 1), dotSize, dotSize);
        graphicsPath.addRectangle((3.0f * width) / 8.0f, (width / 2.0f) - (shapeSymbol.getStyleId() != 35 ? 0 : 1), dotSize, dotSize);
        graphicsPath.addRectangle(width / 4.0f, (3.0f * width) / 4.0f, dotSize, dotSize);
        graphicsPath.addRectangle((width / 2.0f) + (shapeSymbol.getStyleId() != 35 ? 0 : 1), (width / 8.0f) - (shapeSymbol.getStyleId() != 35 ? 0 : 2), dotSize, dotSize);
        graphicsPath.addRectangle((3.0f * width) / 4.0f, ((3.0f * width) / 8.0f) - (shapeSymbol.getStyleId() != 35 ? 0 : 1), dotSize, dotSize);
        graphicsPath.addRectangle((7.0f * width) / 8.0f, (5.0f * width) / 8.0f, dotSize, dotSize);
        graphicsPath.addRectangle((5.0f * width) / 8.0f, (7.0f * width) / 8.0f, dotSize, dotSize);
        graphics.drawOutlineWith(solidBrush, graphicsPath);
        graphics.dispose();
        return true;
    }

    /**
     * Style 36: two strokes forming a V in a tile 8 wide and 4 tall.
     */
    private static boolean drawZigZag(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float height = patternHeight(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) height);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        // Both strokes use height for their x extent, giving points (0,0) with (4,4) and (7,0)
        // with (4,3).
        graphics.fillRect(pen, OFFSET_X, OFFSET_X, height + OFFSET_X, height + OFFSET_X);
        graphics.fillRect(pen, (width - 1.0f) + OFFSET_X, OFFSET_X, height - OFFSET_X, (height + OFFSET_X) - 1.0f);
        graphics.dispose();
        return true;
    }

    /**
     * Style 37: a wave built from two three-point polygons drawn with the pen through clipPolygon.
     */
    private static boolean drawWave(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float height = patternHeight(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) height);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        // Coordinates are cast to int. With width 8 and table height 4.5, the first polygon is
        // (1,1), (2,3), (4,2) and the second is (4,2), (6,1), (7,2). The bitmap itself is 4 tall
        // because renderPattern truncates 4.5.
        graphics.clipPolygon(pen, new IntPoint[]{new IntPoint(1, 1), new IntPoint((int) ((width / 4.0d) + 0.0d), (int) (height + OFFSET_Y - 1.0f)), new IntPoint((int) ((width / 2.0d) + 0.0d), (int) ((height / 2.0d) + 0.0d))});
        graphics.clipPolygon(pen, new IntPoint[]{new IntPoint((int) ((width / 2.0d) + 0.0d), (int) ((height / 2.0d) + 0.0d)), new IntPoint((int) (((3.0f * width) / 4.0d) + 0.0d), 1), new IntPoint((int) ((width - 1.0d) + 0.0d), (int) ((height - 1.0d) + 0.0d - 1.0d))});
        graphics.dispose();
        return true;
    }

    /**
     * Style 38: a full anti-diagonal plus a half-length diagonal in the lower right quarter.
     */
    private static boolean drawDiagonalBrick(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        // For width 8 the strokes use (0,7) with (7,0), then (4,4) with (8,8).
        graphics.fillRect(pen, OFFSET_X, (width + OFFSET_X) - 1.0f, (width + OFFSET_X) - 1.0f, OFFSET_X);
        graphics.fillRect(pen, (width / 2.0f) + OFFSET_X, (width / 2.0f) + OFFSET_X, width + OFFSET_X, width + OFFSET_X);
        graphics.dispose();
        return true;
    }

    /**
     * Style 39: a brick outline from four strokes on an 8 by 8 tile, using (8,0) with (0,0), (0,0)
     * with (0,4), (0,4) with (8,4) and (4,4) with (4,8). The vertical joints of the two courses
     * are therefore offset by half a tile.
     */
    private static boolean drawHorizontalBrick(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        graphics.fillRect(pen, width + OFFSET_X, OFFSET_X, OFFSET_X, OFFSET_X);
        graphics.fillRect(pen, OFFSET_X, OFFSET_X, OFFSET_X, (width / 2.0f) + OFFSET_X);
        graphics.fillRect(pen, OFFSET_X, (width / 2.0f) + OFFSET_X, width + OFFSET_X, (width / 2.0f) + OFFSET_X);
        graphics.fillRect(pen, (width / 2.0f) + OFFSET_X, (width / 2.0f) + OFFSET_X, (width / 2.0f) + OFFSET_X, width + OFFSET_X);
        graphics.dispose();
        return true;
    }

    /**
     * Style 40: six dashed strokes on an 8 by 8 tile. The dash array holds a single 0.5 entry,
     * applied through setDashPattern.
     */
    private static boolean drawWeave(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        float[] dashPattern = {0.5f};
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        pen.setDashPattern(dashPattern);
        // For width 8 the strokes pair (0,4) with (4,0), (4,0) with (8,4), (6,2) with (0,8), (0,0)
        // with (2,2), (2,6) with (4,8) and (8,8) with (4,4).
        graphics.fillRect(pen, OFFSET_X, (width / 2.0f) + OFFSET_X, (width / 2.0f) + OFFSET_X, OFFSET_X);
        graphics.fillRect(pen, (width / 2.0f) + OFFSET_X, OFFSET_X, width + OFFSET_X, (width / 2.0f) + OFFSET_X);
        graphics.fillRect(pen, ((3.0f * width) / 4.0f) + OFFSET_X, (width / 4.0f) + OFFSET_X, OFFSET_X, width + OFFSET_X);
        graphics.fillRect(pen, OFFSET_X, OFFSET_X, (width / 4.0f) + OFFSET_X, (width / 4.0f) + OFFSET_X);
        graphics.fillRect(pen, (width / 4.0f) + OFFSET_X, ((3.0f * width) / 4.0f) + OFFSET_X, (width / 2.0f) + OFFSET_X, width + OFFSET_X);
        graphics.fillRect(pen, width + OFFSET_X, width + OFFSET_X, (width / 2.0f) + OFFSET_X, (width / 2.0f) + OFFSET_X);
        graphics.dispose();
        return true;
    }

    /**
     * Style 41: the top half of the tile is filled with a style-12 ShapeSymbol as brush. The
     * bottom left quarter gets the foreground and the bottom right quarter the background.
     */
    private static boolean drawPlaid(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        RasterBitmap rasterBitmap = new RasterBitmap(2, 2);
        if (rasterBitmap == null) {
            return false;
        }
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            rasterBitmap.dispose();
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        ShapeSymbol checkerSymbol = new ShapeSymbol(12, shapeSymbol.getForeground(), shapeSymbol.getBackground());
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangle(OFFSET_X, OFFSET_Y, width, width / 2.0f);
        graphics.drawOutlineWith(checkerSymbol, graphicsPath);
        SolidBrush solidBrush = new SolidBrush(shapeSymbol.getForeground());
        GraphicsPath graphicsPath2 = new GraphicsPath();
        graphicsPath2.addRectangle(OFFSET_X, width / 2.0f, width / 2.0f, width / 2.0f);
        graphics.drawOutlineWith(solidBrush, graphicsPath2);
        SolidBrush solidBrush2 = new SolidBrush(shapeSymbol.getBackground());
        GraphicsPath graphicsPath3 = new GraphicsPath();
        graphicsPath3.addRectangle(width / 2.0f, width / 2.0f, width / 2.0f, width / 2.0f);
        graphics.drawOutlineWith(solidBrush2, graphicsPath3);
        graphics.dispose();
        return true;
    }

    /**
     * Style 42: two three-pixel marks in opposite corners, drawn as one-unit squares in the pen's
     * colour.
     */
    private static boolean drawDivots(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        // For width 8 the start is (1,1), giving squares (1,1), (2,2) and (1,3). The end point is
        // (6,7), giving (6,7), (5,6) and (6,5), so the two marks point in opposite directions.
        float startX = (width / 8.0f) + OFFSET_X;
        float startY = (width / 8.0f) + OFFSET_X;
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangle(startX, startY, 1.0f, 1.0f);
        graphicsPath.addRectangle(startX + 1.0f, startY + 1.0f, 1.0f, 1.0f);
        graphicsPath.addRectangle(startX, startY + 2.0f, 1.0f, 1.0f);
        float endX = startX + 5.0f;
        float endY = startY + 6.0f;
        graphicsPath.addRectangle(endX, endY, 1.0f, 1.0f);
        graphicsPath.addRectangle(endX - 1.0f, endY - 1.0f, 1.0f, 1.0f);
        graphicsPath.addRectangle(endX, endY - 2.0f, 1.0f, 1.0f);
        // The pen supplies only its colour, read back with getColor2, which is the foreground. Its
        // width is not used.
        graphics.drawOutlineWith(new SolidBrush(pen.getColor2()), graphicsPath);
        graphics.dispose();
        return true;
    }

    /**
     * Style 52: two closed triangles on an 8 by 8 tile. One points right from the left edge and
     * one points left from the right edge.
     */
    private static boolean drawTriangles(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float height = patternHeight(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 0, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) height);
        SolidBrush solidBrush = new SolidBrush(shapeSymbol.getForeground());
        GraphicsPath graphicsPath = new GraphicsPath();
        // The left figure runs from (-0.5,0.5) to (3.5,4) to (0,8), and closeFigures joins its
        // ends. The right one runs from (8,0.5) to (4.5,4) to (8,8). The half-unit shifts leave
        // the two tips one unit apart on the middle row.
        graphicsPath.addLine(-0.5f, 0.5f, (width / 2.0f) - 0.5f, (height / 2.0f) + OFFSET_X);
        graphicsPath.addLine((width / 2.0f) - 0.5f, (height / 2.0f) + OFFSET_X, OFFSET_X, height);
        graphicsPath.closeFigures();
        graphics.drawOutlineWith(solidBrush, graphicsPath);
        GraphicsPath graphicsPath2 = new GraphicsPath();
        graphicsPath2.addLine(width, 0.5f, (width / 2.0f) + 0.5f, height / 2.0f);
        graphicsPath2.addLine((width / 2.0f) + 0.5f, height / 2.0f, width, height);
        graphicsPath2.closeFigures();
        graphics.drawOutlineWith(solidBrush, graphicsPath2);
        graphics.dispose();
        return true;
    }

    /**
     * Style 45: a dashed shingle outline on an 8 by 8 tile, made of two strokes, a three-point
     * polygon and an arc.
     */
    private static boolean drawShingle(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        float[] dashPattern = {1.0f};
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        Pen pen = new Pen(shapeSymbol.getForeground(), lineWidth);
        pen.setDashPattern(dashPattern);
        // For width 8 this is a stroke from (0,0) to (2,2), a polygon through (2,2), (3,3) and
        // (5,2), and a stroke from (6,1) to (7,0).
        graphics.fillRect(pen, OFFSET_X, OFFSET_X, (width / 4.0f) + OFFSET_X, (width / 4.0f) + OFFSET_X);
        graphics.clipPolygon(pen, new PointF2[]{new PointF2((width / 4.0f) + OFFSET_X, (width / 4.0f) + OFFSET_X), new PointF2(((width / 2.0f) + OFFSET_X) - 1.0f, ((width / 2.0f) + OFFSET_X) - 1.0f), new PointF2(((3.0f * width) / 4.0f) + OFFSET_X - 1.0f, (width / 4.0f) + OFFSET_X)});
        graphics.fillRect(pen, ((3.0f * width) / 4.0f) + OFFSET_X, ((width / 4.0f) + OFFSET_X) - 1.0f, (width + OFFSET_X) - 1.0f, OFFSET_X);
        // Math.round of a float returns an int. sqrt(2) * 4 is about 5.657, so radius is 6, and
        // the arc's box is 12 by 12 at (-5, 2), sweeping 45 degrees from -45.
        float radius = Math.round(((float) Math.sqrt(2.0d)) * (width / 2.0f));
        graphics.drawArc(pen, (-radius) + 1.0f, ((int) width) - radius, radius * 2.0f, radius * 2.0f, -45.0f, 45.0f);
        graphics.dispose();
        return true;
    }

    /**
     * Style 46: fills the 4 by 4 tile with the foreground and cuts two background bars, each 2
     * wide and 1 tall, at (0,1) and (2,3), offset by half a tile.
     */
    private static boolean drawTrellis(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getForeground(), (int) width, (int) width);
        SolidBrush solidBrush = new SolidBrush(shapeSymbol.getBackground());
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangle(OFFSET_X, width / 4.0f, width / 2.0f, width / 4.0f);
        graphicsPath.addRectangle(width / 2.0f, (3.0f * width) / 4.0f, width / 2.0f, width / 4.0f);
        graphics.drawOutlineWith(solidBrush, graphicsPath);
        graphics.dispose();
        return true;
    }

    /**
     * Style 47: draws a 9 by 9 tile of spheres by stamping a small ellipse bitmap at the four edge
     * midpoints three times: once plain and once after each rotateFlip call. It then adds two
     * background-coloured strokes.
     */
    private static boolean drawSpheres(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        float lineWidth = penWidth(shapeSymbol);
        // For width 9 the offset is 9 / 4 + 0.5 = 2.75 and sphereSize is Math.round(4.5) = 5. The
        // stamp is therefore 5 by 5 and is drawn at (-2.75,1.75), (1.75,-2.75), (6.25,1.75) and
        // (1.75,6.25).
        float offset = (width / 4.0f) + 0.5f;
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        int sphereSize = Math.round(width / 2.0f);
        RasterBitmap rasterBitmap = new RasterBitmap(sphereSize, sphereSize);
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addEllipse(0, 0, sphereSize, sphereSize);
        SolidBrush solidBrush = new SolidBrush(shapeSymbol.getForeground());
        // The stamp gets its own context with antialiasing off. The ellipse is drawn into it
        // before any drawImageAt call, so every stamp carries the ellipse.
        GraphicsContext sphereGraphics = GraphicsContext.fromImage(rasterBitmap);
        sphereGraphics.getGraphics2().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        sphereGraphics.drawOutlineWith(solidBrush, graphicsPath);
        float half = width / 2.0f;
        graphics.drawImageAt(rasterBitmap, -offset, half - offset);
        graphics.drawImageAt(rasterBitmap, half - offset, -offset);
        graphics.drawImageAt(rasterBitmap, width - offset, half - offset);
        graphics.drawImageAt(rasterBitmap, half - offset, width - offset);
        // The same four positions are stamped again after each of the two rotateFlip calls, twelve
        // drawImageAt calls in all.
        rasterBitmap.rotateFlip(6);
        graphics.drawImageAt(rasterBitmap, -offset, half - offset);
        graphics.drawImageAt(rasterBitmap, half - offset, -offset);
        graphics.drawImageAt(rasterBitmap, width - offset, half - offset);
        graphics.drawImageAt(rasterBitmap, half - offset, width - offset);
        rasterBitmap.rotateFlip(4);
        graphics.drawImageAt(rasterBitmap, -offset, half - offset);
        graphics.drawImageAt(rasterBitmap, half - offset, -offset);
        graphics.drawImageAt(rasterBitmap, width - offset, half - offset);
        graphics.drawImageAt(rasterBitmap, half - offset, width - offset);
        Pen pen = new Pen(shapeSymbol.getBackground(), lineWidth);
        // For width 9 and offset 2.75, the strokes use (8,3.125) with (6.625,3.125) and
        // (2.8125,6.625) with (4.1875,6.625).
        graphics.fillRect(pen, width - 1.0f, ((width / 2.0f) - (offset / 2.0f)) + OFFSET_X, ((width - (offset / 2.0f)) + OFFSET_X) - 1.0f, ((width / 2.0f) - (offset / 2.0f)) + OFFSET_X);
        graphics.fillRect(pen, ((width / 2.0f) - (offset / 4.0f)) - 1.0f, (width - (offset / 2.0f)) - 1.0f, (width / 2.0f) + (offset / 4.0f) + -1.0f, (width - (offset / 2.0f)) + -1.0f);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 49 and 50: a checkerboard with foreground in the top left and bottom right quarters
     * over the background. Style 49 is 4 by 4 and style 50 is 8 by 8.
     */
    private static boolean drawCheckerBoard(ImageBase image, ShapeSymbol shapeSymbol) {
        float width = patternWidth(shapeSymbol);
        GraphicsContext graphics = createGraphics(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillBackground(graphics, shapeSymbol.getBackground(), (int) width, (int) width);
        graphics.fillRectWith(new SolidBrush(shapeSymbol.getForeground()), OFFSET_X, OFFSET_X, width / 2.0f, width / 2.0f);
        graphics.fillRectWith(new SolidBrush(shapeSymbol.getForeground()), width / 2.0f, width / 2.0f, width, width);
        graphics.dispose();
        return true;
    }

    /**
     * Produces a new bitmap for this symbol's style, or null when the draw routine reports
     * failure. A style id outside 0 to 52 throws from the table lookup instead.
     */
    public ImageBase render() {
        return renderPattern((Brush) this);
    }

    /**
     * The cast to ShapeSymbol means any other Brush passed here throws ClassCastException. render
     * passes only this.
     */
    private static ImageBase renderPattern(Brush brush) {
        if (brush == null) {
            throw new ArgumentException();
        }
        boolean drawn = false;
        ShapeSymbol symbol = (ShapeSymbol) brush;
        int width = (int) patternWidth(symbol);
        int height = (int) patternHeight(symbol);
        // The bitmap size is the table width and height cast to int, so fractional sizes shrink:
        // 4.9 becomes 4 and 4.5 becomes 4. The draw routines still use the float values.
        RasterBitmap rasterBitmap = new RasterBitmap(width, height, 2498570);
        if (rasterBitmap == null) {
            return null;
        }
        // Each case group shares one routine, which reads the style id again to pick colours,
        // dashes or offsets. A new style needs both a case here and a row in STYLE_METRICS.
        switch (symbol.getStyleId()) {
            case 0:
            case 25:
            case 27:
            case 29:
                // Only the horizontal and vertical groups write a diagnostic line. It holds the
                // style id and the name that EnumUtils.getName returns for that id in
                // DateValueFunction.
                Assertions.writeRaw("style=" + symbol.getStyleId() + ":" + EnumUtils.getName(DateValueFunction.class, symbol.getStyleId()));
                drawn = drawHorizontal(rasterBitmap, symbol);
                break;
            case 1:
            case 24:
            case 26:
            case 28:
                Assertions.writeRaw("style=" + symbol.getStyleId() + ":" + EnumUtils.getName(DateValueFunction.class, symbol.getStyleId()));
                drawn = drawVertical(rasterBitmap, symbol);
                break;
            case 2:
                drawn = drawForwardDiagonal(rasterBitmap, symbol);
                break;
            case 3:
                drawn = drawBackwardDiagonal(rasterBitmap, symbol);
                break;
            case 4:
            case 43:
            case 48:
                drawn = drawCross(rasterBitmap, symbol);
                break;
            case 5:
                drawn = drawDiagonalCross(rasterBitmap, symbol);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
                drawn = drawPercentDots(rasterBitmap, symbol);
                break;
            case 10:
            case 13:
            case 44:
            case 51:
                drawn = drawCrossedDiagonals(rasterBitmap, symbol);
                break;
            case 11:
                drawn = drawArcPattern(rasterBitmap, symbol);
                break;
            case 12:
                drawn = drawSmallChecker(rasterBitmap, symbol);
                break;
            case 18:
            case 22:
                drawn = drawWideForwardDiagonal(rasterBitmap, symbol);
                break;
            case 19:
            case 23:
                drawn = drawWideBackwardDiagonal(rasterBitmap, symbol);
                break;
            case 20:
            case 21:
                drawn = drawPixelSteps(rasterBitmap, symbol);
                break;
            case 30:
            case 31:
                drawn = drawSingleDiagonal(rasterBitmap, symbol);
                break;
            case 32:
                drawn = drawDashedHorizontal(rasterBitmap, symbol);
                break;
            case 33:
                drawn = drawDashedVertical(rasterBitmap, symbol);
                break;
            case 34:
            case 35:
                drawn = drawConfetti(rasterBitmap, symbol);
                break;
            case 36:
                drawn = drawZigZag(rasterBitmap, symbol);
                break;
            case 37:
                drawn = drawWave(rasterBitmap, symbol);
                break;
            case 38:
                drawn = drawDiagonalBrick(rasterBitmap, symbol);
                break;
            case 39:
                drawn = drawHorizontalBrick(rasterBitmap, symbol);
                break;
            case 40:
                drawn = drawWeave(rasterBitmap, symbol);
                break;
            case 41:
                drawn = drawPlaid(rasterBitmap, symbol);
                break;
            case 42:
                drawn = drawDivots(rasterBitmap, symbol);
                break;
            case 45:
                drawn = drawShingle(rasterBitmap, symbol);
                break;
            case 46:
                drawn = drawTrellis(rasterBitmap, symbol);
                break;
            case 47:
                drawn = drawSpheres(rasterBitmap, symbol);
                break;
            case 49:
            case 50:
                drawn = drawCheckerBoard(rasterBitmap, symbol);
                break;
            case 52:
                drawn = drawTriangles(rasterBitmap, symbol);
                break;
            default:
                drawn = false;
                break;
        }
        // A false result, which the routines return when they get no graphics context, disposes
        // the bitmap so the caller gets null instead of a partly drawn image.
        if (!drawn) {
            rasterBitmap.dispose();
            return null;
        }
        return rasterBitmap;
    }
}
