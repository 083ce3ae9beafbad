/*
 * Turns a numbered pattern style and two colours into a Java2D paint built from a small repeating
 * bitmap tile. createContext3 hands styles 2, 3, 5 and 23 to their own context classes; for the
 * rest it renders a tile through createShape, wraps it in a TextureBrush and returns that brush's
 * context. renderShape sizes the tile from the style's shapeSizes row and dispatches to one draw
 * method, which covers the tile with fillShape and then draws marks on a Renderer from
 * createTarget. Many marks are drawn again one tile width or height away, so pieces crossing an
 * edge reappear on the opposite side when tiles repeat.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gradient;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ConstantPath;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.IntRect;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Point3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ShapeStroke;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.TextureBrush;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * The three fields are final, and createContext3 renders a fresh tile from them on every call, so
 * a context reflects whatever the colour objects hold at that moment.
 */
public final class ShapePaint
        extends PaintBase {
    /**
     * Colour of the marks for most styles; styles 14 to 17, 13 and 46 instead use it as the
     * background fill and draw their marks in the secondary colour.
     */
    private final Color2 primary;
    /**
     * Style index: it selects the row of shapeSizes and the draw method in renderShape. The table
     * has rows 0 to 53, and row 53 has a size but no drawer.
     */
    private final int type;
    /**
     * Background colour for most styles, laid down by fillShape before any marks.
     */
    private final Color2 secondary;

    /**
     * Both fields get new Color2 objects, and each argument's copyTo is called with them as
     * targets, so this paint never holds the caller's instances; a null colour fails at that
     * copyTo call.
     */
    public ShapePaint(int type, Color2 primary, Color2 secondary) {
        this.primary = new Color2();
        this.secondary = new Color2();
        this.type = type;
        primary.copyTo(this.primary);
        secondary.copyTo(this.secondary);
    }

    /**
     * Returns the field object itself, not a new one.
     */
    public Color2 getSecondary() {
        return this.secondary;
    }

    /**
     * Returns the field object itself, not a new one.
     */
    public Color2 getPrimary() {
        return this.primary;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Only the style and the two colours are passed on; the constructor then gives the clone its
     * own Color2 objects, so the clone and this paint share no colour instance.
     */
    @Override
    public Object deepClone() {
        return new ShapePaint(this.type, this.primary, this.secondary);
    }

    /**
     * Gives the Paint made from the primary colour alone; the pattern is produced only through
     * createContext3.
     */
    @Override
    public Paint getPaint() {
        return this.primary.toPaint();
    }

    /**
     * Styles 2, 3, 5 and 23 return their dedicated context objects here and never reach the tile
     * path, although renderShape also has drawers for them. Every other style renders its tile
     * anew on each call and relies on renderShape finding a drawer for it.
     */
    @Override
    protected PaintContext createContext3(ColorModel colorModel,
                                          Rectangle rectDevice,
                                          Rectangle2D rect2D,
                                          AffineTransform xform,
                                          RenderingHints hints) {
        if (getType() == 2) return new ShapeHatchPaint(this);
        if (getType() == 3) return new ShapeRadialPaint(this);
        if (getType() == 5) return new ShapeCheckPaint(this);
        if (getType() == 23) return new ShapeSpiralPaint(this);
        // An invertible brush transform is merged into xform before the texture context is made,
        // so the tile is placed through both transforms; the final argument selects the order of
        // the concatenation.
        if (getBrushTransform().isInvertible())
            AffineMatrix.concatenateOrdered(xform, getBrushTransform().getTransform(), 1);
        ImageBase image = createShape();
        // The source rectangle spans the whole tile, from (0,0) to its integer width and height,
        // so the texture repeats at exactly the tile size.
        TextureBrush brush = new TextureBrush(image, 0,
                new IntRect(0, 0, image.getWidth7(), image.getHeight6()));
        return brush.getPaint().createContext(colorModel,
                rectDevice, rect2D, xform, hints);
    }

    /**
     * Opens a Renderer on the tile image and sets the Java2D antialiasing hint on or off from
     * antiAlias. The draw methods test the result for null and return false, which makes
     * renderShape dispose the image and return null.
     */
    static Renderer createTarget(ImageBase image, int smoothMode,
                                     boolean antiAlias) {
        Renderer graphics = Renderer.create(image);
        if (!antiAlias) {
            graphics.getGraphics5().setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            graphics.getGraphics5().setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return graphics;
    }

    /**
     * Paints the tile in one solid colour before any marks. The rectangle starts at (-1,-1) and is
     * one unit larger than the given size, so for an 8 by 8 tile it spans -1 to 8 on both axes and
     * leaves no unpainted edge row or column. Callers pass the truncated tile size, and drawBevels
     * passes 8 by 8 for a tile that is 8 by 4.
     */
    static void fillShape(Renderer graphics, Color2 fill,
                          int width, int height) {
        graphics.fillRectangle(
                new ConstantPath(fill),
                -1, -1,
                width + 1,
                height + 1
        );
    }

    // Per style index: tile width, tile height and line width.
    static final double[][] shapeSizes = new double[][]
            {
                    {8, 8, 1}, {8, 8, 1}, {8, 8, 1}, {8, 8, 1}, {8, 8, 1}, {8, 8, 1}, {8, 8, 1}, {8, 4, 1}, {4, 4, 1}, {4, 2, 1},
                    {4, 4, 1}, {8, 8, 1}, {2, 2, 1}, {4, 4, 1}, {4, 2, 1}, {4, 4, 1}, {8, 4, 1}, {8, 8, 1}, {4, 4, 1},
                    {4, 4, 1}, {4, 4, 1}, {4, 4, 1}, {8, 8, 2}, {8, 8, 2}, {4.8999999999999995, 4.8999999999999995, 1},
                    {4.8999999999999995, 4.8999999999999995, 1}, {2, 2, 1},
                    {2, 2, 1}, {4.2, 4.2, 2}, {4.2, 4.2, 2}, {4, 8, 1}, {4, 8, 1}, {8, 8, 1}, {8, 8, 1}, {8, 8, 1},
                    {8, 8, 1}, {8, 4, 1}, {8, 4.5, 1}, {8, 8, 1}, {8, 8, 1}, {8, 8, 1}, {8, 8, 1}, {8, 8, 1}, {8, 8, 1},
                    {8, 8, 1}, {8, 8, 1}, {4, 4, 1}, {8, 8, 1}, {4.2, 4.2, 1}, {4, 4, 1}, {8, 8, 1}, {8, 8, 1},
                    {8, 8, 1}
            };

    /**
     * Column 0 of the style's row, used as the tile width and by most draw methods as the square
     * drawing size. A style below 0 or above 53 throws ArrayIndexOutOfBoundsException here, which
     * is where renderShape first fails for such values.
     */
    private static float getSize(ShapePaint paint) {
        return (float) ShapePaint.shapeSizes[paint.getType()][0];
    }

    /**
     * Column 1 of the row, the tile height; it differs from getSize for styles such as 7 (8 by 4)
     * and 31 (4 by 8).
     */
    private static float getRatio(ShapePaint paint) {
        return (float) ShapePaint.shapeSizes[paint.getType()][1];
    }

    /**
     * Column 2 of the row, the stroke width: 2 for styles 23, 24, 29 and 30, and 1 for all others.
     */
    private static float getThickness(ShapePaint paint) {
        return (float) ShapePaint.shapeSizes[paint.getType()][2];
    }

    /**
     * Draws one horizontal primary line across the top of a secondary tile at y = thickness - 1.
     * Style 0 (8 by 8, width 1) gets y = 0 from x 0 to 8; style 29 (4.2, width 2) gets a 4 by 4
     * tile with a two-unit line at y = 1.
     */
    private static boolean drawRoundedOutline(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        graphics.drawLine(new ShapeStroke(paint.getPrimary(), lineSize), 0f, lineSize - 1, dim, lineSize - 1);
        graphics.dispose();
        return true;
    }

    /**
     * Vertical counterpart of drawRoundedOutline: one primary line down the tile at x = thickness
     * - 1. Style 1 gets x = 0, and style 24 gets a two-unit line at x = 1.
     */
    private static boolean drawBorderFrame(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        // Style 26 is placed one unit further right, at x = thickness, giving x = 1 on its 4 by 4
        // tile (size 4.9 truncated).
        if (paint.getType() == 26) {
            graphics.drawLine(new ShapeStroke(paint.getPrimary(), lineSize), lineSize - 0, 0f, lineSize - 0, dim + 0);
        } else {
            graphics.drawLine(new ShapeStroke(paint.getPrimary(), lineSize), lineSize - 1, 0f, lineSize - 1, dim + 0);
        }
        graphics.dispose();
        return true;
    }

    /**
     * Antialiased diagonal strokes for style 2, reached only by calling createShape directly. With
     * size 8 the first line runs (0,0) to (7,7) and the second runs (6,-2) to (12,4).
     */
    private static boolean drawCornerMarks(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, true);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        graphics.drawLine(new ShapeStroke(paint.getPrimary(), lineSize), 0f, (int) (dim / 2) - 1 - 3, (int) (dim / 2) + 2 + 1, dim - 2 + 1);
        graphics.drawLine(new ShapeStroke(paint.getPrimary(), lineSize), (int) (dim / 2) - 1 + 3, -2f, dim + 2 + 2, (int) (dim / 2) - 0);
        // The third line is shifted left by round(8 + 2) = 10 and down by 1, so it runs from
        // (-9,-1) to (1,9) and supplies the part of the pattern entering from the left edge.
        int dx = -Math.round(dim + 2);
        int dy = 1;
        graphics.drawLine(new ShapeStroke(paint.getPrimary(), lineSize), (int) (dim / 2) - 1 - 2 + dx, -2 + dy, dim + 1 + 2 + dx, (int) (dim / 2) + 3 + 1 + dy);
        graphics.dispose();
        return true;
    }

    /**
     * Antialiased anti-diagonal for style 3, which createContext3 diverts, so this runs only
     * through createShape.
     */
    private static boolean drawDiagonalCross(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        double lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, true);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        float baseline = dim - 1;
        // With size 8 the baseline is 7, and the main line lies on x + y = 7 from (0,7) to (7,0).
        graphics.drawLine(new ShapeStroke(paint.getPrimary(), (float) lineSize), 0f, baseline, baseline, 0f);
        // These two short pieces lie on x + y = -1 and x + y = 15, the main diagonal moved by one
        // tile of 8 each way, so the corners where the neighbouring tiles' diagonals pass are
        // filled too.
        graphics.drawLine(new ShapeStroke(paint.getPrimary(), (float) lineSize), -1, 0, 1, -2);
        graphics.drawLine(new ShapeStroke(paint.getPrimary(), (float) lineSize), baseline - 1, baseline + 2, baseline + 1, baseline);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 4, 43 and 48. The antiAlias flag only picks the smoothMode argument and the branch;
     * createTarget is given false, so the antialiasing hint is off in both branches.
     */
    private static boolean drawStripes(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        double lineSize = getThickness(paint);
        float[] dash = new float[]{1f, 1f};
        boolean antiAlias = paint.getType() == 43;
        Renderer graphics = createTarget(image, antiAlias ? 0 : 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), (float) lineSize);
        float span = dim - 1;
        // Style 43 strokes four outlines of size 7 stepped back by two units each from (-1,-1) to
        // (-7,-7), then refills from (1,1) onward in the secondary colour, covering whatever the
        // outlines drew there.
        if (antiAlias) {
            int offset = -1;
            graphics.drawRectangle(brush, offset, offset, span, span);
            graphics.drawRectangle(brush, offset - 2, offset - 2, span, span);
            graphics.drawRectangle(brush, offset - 4, offset - 4, span, span);
            graphics.drawRectangle(brush, offset - 6, offset - 6, span, span);
            graphics.fillRectangle(new ConstantPath(paint.getSecondary()), 1f, 1f, span, span);
        } else {
            graphics.drawLine(brush, 0f, 0f, span, 0f);
            graphics.drawLine(brush, 0f, 0f, 0f, span);
        }
        graphics.dispose();
        return true;
    }

    /**
     * Draws an X across the tile for style 5, which createContext3 diverts to its own context, so
     * this runs only through createShape.
     */
    private static boolean drawDoubleLines(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, true);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), lineSize);
        graphics.drawLine(brush, 0f, 0f, dim, dim);
        // For an even size the reverse diagonal ends one unit short: size 8 gives (7,0) to (0,7)
        // while the main diagonal runs (0,0) to (8,8); an odd size such as 5 keeps the full 5.
        float diag = (int) dim % 2 == 0 ? dim - 1 : dim;
        graphics.drawLine(brush, diag, 0f, 0f, diag);
        graphics.dispose();
        return true;
    }

    /**
     * Places two one-pixel squares on a background, using the style's width and height for the
     * fill. Style 7 (8 by 4) gets squares at (0,0) and (4,2).
     */
    private static boolean drawPaintedBars(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getRatio(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        ConstantPath brush = null;
        // Styles 6 to 9 draw primary squares on a secondary background; styles 14 to 17 reach the
        // default branch and swap the two colours.
        switch (paint.getType()) {
            case 6:
                // fall through
            case 7:
                // fall through
            case 8:
                // fall through
            case 9:
                fillShape(graphics, paint.getSecondary(), (int) dim, (int) lineSize);
                brush = new ConstantPath(paint.getPrimary());
                break;
            default:
                fillShape(graphics, paint.getPrimary(), (int) dim, (int) lineSize);
                brush = new ConstantPath(paint.getSecondary());
                break;
        }
        PsdPath path = new PsdPath();
        path.addRectangle(0f, 0f, 1f, 1f);
        // The second square sits at half the width and half the height, for example (2,1) on style
        // 9's 4 by 2 tile.
        path.addRectangle(dim / 2, lineSize / 2, 1f, 1f);
        // Style 16 moves both squares right by 3, giving (3,0) and (7,2) on its 8 by 4 tile.
        if (paint.getType() == 16) {
            path.transform(new AffineMatrix(1, 0, 0, 1, 3, 0));
        }
        // Style 17 fills the same path twice: moved up by 1, then down by the tile height 8, so
        // the two translations add up and the second copy sits 7 below the original.
        if (paint.getType() == 17) {
            path.transform(new AffineMatrix(1, 0, 0, 1, 0, -1));
            graphics.fillPath(brush, path);
            path.transform(new AffineMatrix(1, 0, 0, 1, 0, lineSize));
            graphics.fillPath(brush, path);
        } else {
            graphics.fillPath(brush, path);
        }
        graphics.dispose();
        return true;
    }

    /**
     * Styles 10, 13, 44 and 51 draw crossing lines; style 13 swaps the colours so its lines are
     * secondary on primary.
     */
    private static boolean drawCrossLines(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        ShapeStroke brush = null;
        if (paint.getType() == 13) {
            fillShape(graphics, paint.getPrimary(), (int) dim, (int) dim);
            brush = new ShapeStroke(paint.getSecondary(), lineSize);
        } else {
            fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
            brush = new ShapeStroke(paint.getPrimary(), lineSize);
        }
        // The end coordinate is the rounded size minus one, so 4 gives 3 and 8 gives 7.
        int baseline = Math.round(dim - 1);
        // With size 4, style 10 draws (0,0) to (3,3) and (0,2) to (2,0); style 51 draws the same
        // shape at size 8, ending at 7 and 6.
        if (paint.getType() == 10 || paint.getType() == 51) {
            graphics.drawLine(brush, 0, 0, baseline, baseline);
            graphics.drawLine(brush, 0, baseline - 1, baseline - 1, 0);
        } else if (paint.getType() == 13) {
            // Style 13 at size 4 draws (0,1) to (2,3) and (0,3) to (3,0).
            graphics.drawLine(brush, 0, 1, baseline - 1, baseline);
            graphics.drawLine(brush, 0, baseline, baseline, 0);
        } else {
            // Style 44 draws a full X from corner to corner, then overpaints every other column in
            // the secondary colour: x = 1, 3, 5 and 7 for size 8.
            graphics.drawLine(brush, 0f, 0f, dim + 0f, dim + 0f);
            graphics.drawLine(brush, dim + 0f, 0f, 0f, dim + 0f);
            brush = new ShapeStroke(paint.getSecondary(), lineSize);
            for (float pos = 1f; pos <= dim; pos += 2) {
                graphics.drawLine(brush, pos, 0f, pos, dim);
            }
        }
        graphics.dispose();
        return true;
    }

    /**
     * Style 11: the tile is filled with the style-12 pattern in the same colours, and two single
     * pixels are then cut back to the secondary colour.
     */
    private static boolean drawArcPair(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float size = 2;
        float radius = (float) Math.sqrt(10.0 * dim * dim / 628.3185307179587);
        ImageBase bitmap = new RasterImage((int) size, (int) size);
        if (bitmap == null) {
            return false;
        }
        Renderer graphics = createTarget(image, 1, false);
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        // A style-12 ShapePaint is the fill paint here, so the 8 by 8 area is covered with that
        // style's 2 by 2 checker.
        ShapePaint brush = new ShapePaint(12, paint.getPrimary(), paint.getSecondary());
        graphics.fillRectangle(brush, 0f, 0f, dim, dim);
        PsdPath path = new PsdPath();
        ConstantPath brush2 = new ConstantPath(paint.getSecondary());
        path = new PsdPath();
        // With size 8 the position is 7, so the two secondary squares land at (1,7) and at (5, 7 -
        // 5 + 1) = (5,3).
        float pos = dim - 1;
        path.addRectangle(1f, pos, 1f, 1f);
        path.addRectangle(pos - 2, pos - ((pos - 2)) + 1, 1f, 1f);
        graphics.fillPath(brush2, path);
        graphics.dispose();
        return true;
    }

    /**
     * Style 12 on a 2 by 2 tile: squares (0,0,1,1) and (1,1,2,2) make a checker with primary at
     * (0,0) and (1,1); the second square reaches past the tile and only its part inside the image
     * counts.
     */
    private static boolean drawDiagonalSquares(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ConstantPath brush = new ConstantPath(paint.getPrimary());
        PsdPath path = new PsdPath();
        path.addRectangle(0f, 0f, dim / 2, dim / 2);
        path.addRectangle(dim / 2, dim / 2, dim, dim);
        graphics.fillPath(brush, path);
        graphics.dispose();
        return true;
    }

    /**
     * Styles 18 and 22 (size 4) draw three parallel diagonals on x - y = 0, 4 and -4. The outer
     * two are the main diagonal moved one tile width each way, and they fill the corners at (4,0)
     * and (0,4) that it passes through in the neighbouring tiles.
     */
    private static boolean drawTriangles(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), lineSize);
        graphics.drawLine(brush, 0f, 0f, dim, dim);
        graphics.drawLine(brush, dim / 2, -dim / 2, dim + dim / 2, dim - dim / 2);
        graphics.drawLine(brush, -dim / 2, dim / 2, dim - dim / 2, dim + dim / 2);
        graphics.dispose();
        return true;
    }

    private static boolean drawChevrons(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ConstantPath constant = new ConstantPath(paint.getPrimary());
        ShapeStroke brush = new ShapeStroke(constant);
        PsdPath path = new PsdPath();
        // Style 20 fills a stepped diagonal on its 4 by 4 tile: rows 0 to 2 get two pixels
        // starting at x = 0, 1 and 2, and row 3 gets x = 3 plus x = 0, the pixel that would fall
        // at x = 4 and wraps to the left edge.
        if (paint.getType() == 20) {
            path.addRectangle(0f, 0f, 2f, 1f);
            path.addRectangle(1f, 1f, 2f, 1f);
            path.addRectangle(2f, 2f, 2f, 1f);
            path.addRectangle(0f, 3f, 1f, 1f);
            path.addRectangle(3f, 3f, 1f, 1f);
            graphics.fillPath(constant, path);
        } else {
            // Style 21 strokes two short anti-diagonals near the top-left corner and one more from
            // (2,4) to (4,2), which crosses the bottom-right corner into the next tile.
            path.addLine(0, 2, 2, 0);
            path.addLine(0, 3, 3, 0);
            path.closeFigure();
            int pos = Math.round(dim - 1);
            path.addLine(pos - 1, pos + 1, pos + 1, pos - 1);
            path.closeFigure();
            graphics.drawPath(brush, path);
        }
        graphics.dispose();
        return true;
    }

    /**
     * Styles 19 and 23; style 23 is diverted by createContext3 and reaches this only through
     * createShape.
     */
    private static boolean drawArrows(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), lineSize);
        if (paint.getType() == 23) {
            int x = 0;
            int y = 0;
            // With size 8 the lines lie on x + y = 7 and 8, a two-line band, plus pieces on x + y
            // = 0 and 15, which is that band moved one tile of 8 each way into the corners.
            int pos = Math.round(dim - 1);
            graphics.drawLine(brush, 0, pos, pos + 1, -1);
            graphics.drawLine(brush, -1, 1, 1, -1);
            graphics.drawLine(brush, pos, pos + 1, pos + 2, pos - 1);
            graphics.drawLine(brush, 1, pos, pos + 1, 0);
        } else {
            // Style 19 (size 4) draws lines on x + y = 3 and x + y = 7; the second is the first
            // moved one tile width, so the stripe continues across the edge.
            graphics.drawLine(brush, 0f + dim / 2 + 1 + 1, -1f, 0f, 0f + dim / 2 + 1);
            graphics.drawLine(brush, 0f + dim + 1 + 1, 0f + dim / 2 - 1, 0f + dim / 2 + 1 - 1, 0f + dim + 1);
        }
        graphics.dispose();
        return true;
    }

    /**
     * The background uses the tile width and height separately, so style 31 fills 4 by 8 and draws
     * (4,1) to (0,5); style 30 (4.2, width 2) fills 4 by 4 and draws (0,2) to (4.2,6.2).
     */
    private static boolean drawDashedLines(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getRatio(paint);
        float thick = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) lineSize);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), thick);
        if (paint.getType() == 31) {
            graphics.drawLine(brush, 0f + dim, 1f, 0f, 0f + dim + 1);
        } else {
            graphics.drawLine(brush, 0f, 2f, dim, dim - 0 + 2);
        }
        graphics.dispose();
        return true;
    }

    /**
     * Style 32 on a 4 by 8 tile: size and mid are both 4, so the lines are y = 0 from x 0 to 3 and
     * y = 4 from x 0 to 4.
     */
    private static boolean drawHorizontalBars(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getRatio(paint);
        float thick = getThickness(paint);
        float size = 4;
        float mid = 4;
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) lineSize);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), thick);
        graphics.drawLine(brush, 0f, 0f + size / 2 - 2, (int) mid - 1, 0f + size / 2 - 2);
        graphics.drawLine(brush, dim - mid + 0f, lineSize - size / 2 + 0f - 2, dim, lineSize - size / 2 + 0f - 2);
        graphics.dispose();
        return true;
    }

    /**
     * Style 33 on an 8 by 8 tile: a segment at x = 0 for y 0 to 3 and one at x = 4 for y 4 to 8,
     * staggered by half a tile.
     */
    private static boolean drawVerticalBars(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getRatio(paint);
        float thick = getThickness(paint);
        float size = 4;
        float mid = 4;
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) lineSize);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), thick);
        graphics.drawLine(brush, 0f + size / 2 - 2, 0f, 0f + size / 2 - 2, mid - 0f - 1);
        graphics.drawLine(brush, dim - size / 2 + 0f - 2, lineSize - mid + 0f, dim - size / 2 + 0f - 2, lineSize);
        graphics.dispose();
        return true;
    }

    private static boolean drawStars(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        // Square size is 1.5 for style 35 and 1 for style 34.
        float lineSize = paint.getType() == 35 ? 1.5f : 1f;
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ConstantPath brush = new ConstantPath(paint.getPrimary());
        PsdPath path = new PsdPath();
        // Style 34 (size 8) places squares at (0,0), (1,2), (3,4), (2,6), (4,1), (6,3), (7,5) and
        // (5,7): each of the 8 columns and 8 rows gets exactly one.
        if (paint.getType() != 35) {
            path.addRectangle(0f, 0f, lineSize, lineSize);
            path.addRectangle(dim / 8, dim / 4, lineSize, lineSize);
            path.addRectangle(3 * dim / 8, dim / 2, lineSize, lineSize);
            path.addRectangle(dim / 4, 3 * dim / 4, lineSize, lineSize);
            path.addRectangle(dim / 2, dim / 8, lineSize, lineSize);
            path.addRectangle(3 * dim / 4, 3 * dim / 8, lineSize, lineSize);
            path.addRectangle(7 * dim / 8, 5 * dim / 8, lineSize, lineSize);
            path.addRectangle(5 * dim / 8, 7 * dim / 8, lineSize, lineSize);
        } else {
            // Style 35 places squares at -1 and 7 on both axes, so a mark straddles each corner of
            // the tile, plus five more inside it.
            path.addRectangle(-dim / 8, -dim / 8, lineSize, lineSize);
            path.addRectangle(-dim / 8, dim - 1, lineSize, lineSize);
            path.addRectangle(dim / 4, 0f, lineSize, lineSize);
            path.addRectangle(3 * dim / 8, dim / 2 - 1, lineSize, lineSize);
            path.addRectangle(dim / 2, 3 * dim / 4, lineSize, lineSize);
            path.addRectangle(dim - 1, dim - 1, lineSize, lineSize);
            path.addRectangle(3 * dim / 4, 3 * dim / 8 - 1, lineSize, lineSize);
            path.addRectangle(0f, 5 * dim / 8 - 1, lineSize, lineSize);
            path.addRectangle(dim - 1, -dim / 8, lineSize, lineSize);
        }
        graphics.fillPath(brush, path);
        graphics.dispose();
        return true;
    }

    /**
     * Style 36 (8 by 8) draws (0,0) to (8,8) and a near-vertical line from (7,0) to (8,7).
     */
    private static boolean drawSlashes(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getRatio(paint);
        float thick = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) lineSize);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), thick);
        graphics.drawLine(brush, 0f, 0f, lineSize + 0f, lineSize + 0f);
        graphics.drawLine(brush, dim - 1f + 0f, 0f, lineSize - 0f, lineSize + 0f - 1f);
        graphics.dispose();
        return true;
    }

    /**
     * Style 37 on an 8 by 4 tile: the same three-point mark, (1,1), (2,3), (4,2), is drawn twice,
     * then a second mark runs from (4,2) through (6,1) to (7,2).
     */
    private static boolean drawPolyMarks(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getRatio(paint);
        float thick = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) lineSize);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), thick);
        // Moving the origin right by 6 lets the first copy run past the right edge.
        graphics.translateTransform(dim - 2f, 0f);
        graphics.drawLines(brush, new Point3[]{
                new Point3(1, 1),
                new Point3(((int) (0 + dim / 4)), ((int) (0 + lineSize - 1))),
                new Point3(((int) (0 + dim / 2)), ((int) (0 + lineSize / 2))),
        });
        // Moving back by a full tile width of 8 puts this copy 8 left of the first, so the part
        // that crossed the right edge also appears at the left.
        graphics.translateTransform(-dim, 0f);
        graphics.drawLines(brush, new Point3[]{
                new Point3(1, 1),
                new Point3(((int) (0 + dim / 4)), ((int) (0 + lineSize - 1))),
                new Point3(((int) (0 + dim / 2)), ((int) (0 + lineSize / 2))),
        });
        graphics.drawLines(brush, new Point3[]{
                new Point3(((int) (0 + dim / 2)), ((int) (0 + lineSize / 2))),
                new Point3(((int) (0 + 3 * dim / 4)), 1),
                new Point3(((int) (0 + dim - 1)), ((int) (0 + lineSize - 1 - 1)))
        });
        graphics.dispose();
        return true;
    }

    /**
     * Style 38 draws (0,7) to (7,0) and (4,4) to (8,8); its tile is 8 by 4 (4.5 truncated) while
     * the fill and lines use 8 on both axes, and only what falls inside the image remains.
     */
    private static boolean drawBevels(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), lineSize);
        graphics.drawLine(brush, 0f, 0f + dim - 1, dim - 1 + 0f, 0f);
        graphics.drawLine(brush, 0f + dim / 2, 0f + dim / 2, dim + 0f, dim + 0f);
        graphics.dispose();
        return true;
    }

    /**
     * Style 39 (size 8): horizontal lines at y = 0 and y = 4, a vertical at x = 0 in the upper
     * half and at x = 4 in the lower half, so the cells are staggered by half a tile like
     * brickwork.
     */
    private static boolean drawQuadrants(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), lineSize);
        graphics.drawLine(brush, 0f + dim, 0f, 0f, 0f);
        graphics.drawLine(brush, 0f, 0f, 0f, 0f + dim / 2);
        graphics.drawLine(brush, 0f, 0f + dim / 2, 0f + dim, 0f + dim / 2);
        graphics.drawLine(brush, 0f + dim / 2, 0f + dim / 2, 0f + dim / 2, 0f + dim);
        graphics.dispose();
        return true;
    }

    /**
     * Style 40 (size 8) strokes six dashed segments, for example (0,4) to (4,0) and (4,0) to
     * (8,4), forming a diamond lattice with a crossing diagonal.
     */
    private static boolean drawGradientLines(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        float[] dash = new float[]{0.5f};
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), lineSize);
        brush.setDashPattern(dash);
        graphics.drawLine(brush, 0f, 0f + dim / 2, 0f + dim / 2, 0f);
        graphics.drawLine(brush, 0f + dim / 2, 0f, dim + 0f, 0f + dim / 2);
        graphics.drawLine(brush, 0f + 3 * dim / 4, 0f + dim / 4, 0f, dim + 0f);
        graphics.drawLine(brush, 0f, 0f, 0f + dim / 4, 0f + dim / 4);
        graphics.drawLine(brush, 0f + dim / 4, 0f + 3 * dim / 4, 0f + dim / 2, dim + 0f);
        graphics.drawLine(brush, dim + 0f, dim + 0f, 0f + dim / 2, 0f + dim / 2);
        graphics.dispose();
        return true;
    }

    /**
     * Style 41 (size 8): the top half, 8 by 4, gets the style-12 checker, the bottom-left 4 by 4
     * quarter is solid primary and the bottom-right quarter solid secondary.
     */
    private static boolean drawSplitHalves(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float smallDim = 2;
        ImageBase bitmap = new RasterImage((int) smallDim, (int) smallDim);
        if (bitmap == null) {
            return false;
        }
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            bitmap.dispose();
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ShapePaint brush = new ShapePaint(12, paint.getPrimary(), paint.getSecondary());
        PsdPath path = new PsdPath();
        path.addRectangle(0f, 0f, dim, dim / 2);
        graphics.fillPath(brush, path);
        ConstantPath brush2 = new ConstantPath(paint.getPrimary());
        path = new PsdPath();
        path.addRectangle(0f, dim / 2, dim / 2, dim / 2);
        graphics.fillPath(brush2, path);
        ConstantPath brush3 = new ConstantPath(paint.getSecondary());
        path = new PsdPath();
        path.addRectangle(dim / 2, dim / 2, dim / 2, dim / 2);
        graphics.fillPath(brush3, path);
        graphics.dispose();
        return true;
    }

    /**
     * Style 42 (size 8) builds a three-pixel mark, for example (1,1), (2,2) and (1,3), then two
     * more copies near the bottom, moves the whole path right by 2 and fills it in the stroke's
     * colour.
     */
    private static boolean drawDotGrid(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), lineSize);
        float x = 0f + dim / 8;
        float y = 0f + dim / 8;
        PsdPath path = new PsdPath();
        path.addRectangle(x, y, 1, 1);
        path.addRectangle(x + 1, y + 1, 1, 1);
        path.addRectangle(x, y + 2, 1, 1);
        // dy supplies the x coordinates and dx the y coordinates of the two lower copies, which
        // are 8 apart in x, one full tile, so the copy crossing the left edge is completed on the
        // right.
        float dy = -2;
        float dx = dim - 1;
        path.addRectangle(dy, dx, 1, 1);
        path.addRectangle(dy - 1, dx - 1, 1, 1);
        path.addRectangle(dy, dx - 2, 1, 1);
        path.addRectangle(dy + dim, dx, 1, 1);
        path.addRectangle(dy + dim - 1, dx - 1, 1, 1);
        path.addRectangle(dy + dim, dx - 2, 1, 1);
        // After this shift the first mark sits at (3,1), (4,2), (3,3) and the lower copies start
        // at x = 0 and x = 8.
        path.transform(new AffineMatrix(1, 0, 0, 1, 2, 0));
        graphics.fillPath(new ConstantPath(brush.getColor()), path);
        graphics.dispose();
        return true;
    }

    /**
     * Style 52 (size 8): half is 3, and the filled polygon has corners (0,3), (3.5,-0.5),
     * (6.5,3.5) and (3.5,6.5), a diamond in primary on a secondary tile.
     */
    private static boolean drawInvertedArrows(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getRatio(paint);
        Renderer graphics = createTarget(image, 0, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) lineSize);
        ConstantPath brush = new ConstantPath(paint.getPrimary());
        PsdPath path = new PsdPath();
        float half = dim / 2 - 1;
        path.addPolygon(new PointF[]{
                new PointF(0f, half),
                new PointF(half + 1f / 2, -1f / 2),
                new PointF(2 * half + 1f / 2, half + 1f / 2),
                new PointF(half + 1f / 2, 2 * half + 1f / 2)
        });
        path.closeFigure();
        graphics.fillPath(brush, path);
        graphics.dispose();
        return true;
    }

    /**
     * Style 45 (size 8) draws four short segments, for example (-1,0) to (2,3) and (3,3) to (6,0),
     * and closes with an arc.
     */
    private static boolean drawSpikes(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float lineSize = getThickness(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ShapeStroke brush = new ShapeStroke(paint.getPrimary(), lineSize);
        graphics.drawLine(brush, -1f, 0f, 0f + dim / 4 - 0, 0f + dim / 4 + 1);
        graphics.drawLine(brush, 3f, 3f, 0f + dim / 4 + 2, 0f + dim / 4 + 2);
        graphics.drawLine(brush, dim - 2f, 0f, dim, 0f);
        graphics.drawLine(brush, 0f + 3 * dim / 4 - 3, 0f + dim / 4 + 1, dim + 0f - 2, 0f);
        // sqrt(2) * 4 is about 5.66, rounded to 6; the offset is 8 - 6 = 2, so the arc's box is 12
        // by 12 at (-5,2) and it sweeps 45 degrees starting at -45.
        float radius = Math.round((float) Math.sqrt(2.0) * (dim / 2));
        float offset = (int) dim - radius;
        graphics.drawArc(brush, 0f + 1 - radius, offset, radius * 2, radius * 2, -45f, 45f);
        graphics.dispose();
        return true;
    }

    /**
     * Style 46 swaps the colours: a primary tile with two secondary bars, (0,2,4,2) and (4,6,4,2).
     */
    private static boolean drawInvertedArrowsAlt(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getPrimary(), (int) dim, (int) dim);
        ConstantPath brush = new ConstantPath(paint.getSecondary());
        PsdPath path = new PsdPath();
        path.addRectangle(0f, dim / 4, dim / 2, dim / 4);
        path.addRectangle(dim / 2, 3 * dim / 4, dim / 2, dim / 4);
        // The path is shifted left by 1 and filled, then moved right by the tile size 8 and filled
        // again; the two translations add up, so the second pair sits at x = 7 and 11 and covers
        // what the first pair lost past the left edge.
        path.transform(new AffineMatrix(1, 0, 0, 1, -1, 0));
        graphics.fillPath(brush, path);
        path.transform(new AffineMatrix(1, 0, 0, 1, dim, 0));
        graphics.fillPath(brush, path);
        graphics.dispose();
        return true;
    }

    /**
     * Style 47 on a 4 by 4 tile draws six copies of a 5-unit tile outline with drawTile.
     */
    private static boolean drawLatticeTiles(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        float thick = getThickness(paint);
        float half = dim / 4 + 1f / 2;
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        int size = 5;
        int x1 = -1;
        int y1 = 5 - 1;
        ShapeStroke brush = new ShapeStroke(paint.getPrimary());
        // The copies start from (-1,4) and are offset by multiples of size - 1 = 4, the tile size,
        // so each tile shape is repeated wherever it can reach into this 4 by 4 image.
        drawTile(graphics, brush, x1, y1, size);
        drawTile(graphics, brush, x1, y1 - 2 * (size - 1), size);
        drawTile(graphics, brush, x1 + size - 1, y1 + size - 1, size);
        drawTile(graphics, brush, x1 - size + 1, y1 - size + 1, size);
        drawTile(graphics, brush, x1 + size - 1, y1 - size + 1, size);
        drawTile(graphics, brush, x1 - size + 1, y1 + size - 1, size);
        return true;
    }

    /**
     * Draws one outline relative to (x1,y1): with size 5, horizontals from x1 + 2 to x1 + 4 at y1
     * and at y1 + 2, 3 and 4, and verticals from y1 + 1 to y1 + 3 at x1 + 1, x1 + 4 and x1 + 5.
     */
    private static void drawTile(Renderer graphics, ShapeStroke brush, int x1, int y1, int size) {
        int x2 = 2;
        int y2 = 0;
        graphics.drawLine(brush, x1 + x2, y1 + y2, x1 + size - 1, y1 + y2);
        x2 = 1;
        y2 = 1;
        graphics.drawLine(brush, x1 + x2, y1 + y2, x1 + x2, y1 + size - 1 - 1);
        x2 = size;
        y2 = 1;
        graphics.drawLine(brush, x1 + x2, y1 + y2, x1 + x2, y1 + size - 1 - 1);
        x2 = 2;
        y2 = size - 1;
        graphics.drawLine(brush, x1 + x2, y1 + y2, x1 + size - 1, y1 + y2);
        x2 = 2;
        y2 = size - 1 - 1;
        graphics.drawLine(brush, x1 + x2, y1 + y2, x1 + size - 1, y1 + y2);
        x2 = 2;
        y2 = size - 1 - 2;
        graphics.drawLine(brush, x1 + x2, y1 + y2, x1 + size - 1, y1 + y2);
        x2 = size - 1;
        y2 = 1;
        graphics.drawLine(brush, x1 + x2, y1 + y2, x1 + x2, y1 + size - 1 - 1);
    }

    /**
     * Styles 49 and 50 fill two diagonal half-size squares; style 50 (size 4) gets (0,0,2,2) and
     * (2,2,2,2), a 2-unit checker.
     */
    private static boolean drawSquareGrid(ImageBase image, ShapePaint paint) {
        float dim = getSize(paint);
        Renderer graphics = createTarget(image, 1, false);
        if (graphics == null) {
            return false;
        }
        fillShape(graphics, paint.getSecondary(), (int) dim, (int) dim);
        ConstantPath brush = new ConstantPath(paint.getPrimary());
        float half = dim / 2;
        // Style 49 has size 4.2 but a 4 by 4 image, so the squares of 2.1 are drawn first shifted
        // to (-1,-1) and then three more times, moved by 4.2 right, down and back left, to fill
        // the tile's corners.
        if (paint.getType() == 49) {
            graphics.translateTransform(-1f, -1f);
        }
        graphics.fillRectangle(brush, 0f, 0f, half, half);
        graphics.fillRectangle(brush, half, half, half, half);
        if (paint.getType() == 49) {
            graphics.translateTransform(dim, 0f);
            graphics.fillRectangle(brush, 0f, 0f, half, half);
            graphics.fillRectangle(brush, half, half, half, half);
            graphics.translateTransform(0f, dim);
            graphics.fillRectangle(brush, 0f, 0f, half, half);
            graphics.fillRectangle(brush, half, half, half, half);
            graphics.translateTransform(-dim, 0f);
            graphics.fillRectangle(brush, 0f, 0f, half, half);
            graphics.fillRectangle(brush, half, half, half, half);
        }
        graphics.dispose();
        return true;
    }

    /**
     * Returns the rendered tile for this paint's style, or null when the style has no drawer or
     * drawing fails.
     */
    public ImageBase createShape() {
        return renderShape(this);
    }

    /**
     * Tile size comes from the style's row, truncated to integers: style 7 gives 8 by 4, and style
     * 49 (4.2) gives 4 by 4.
     */
    private static ImageBase renderShape(PaintBase paint) {
        ShapePaint temp = null;
        boolean success = true;
        if (paint != null) {
            temp = (ShapePaint) paint;
        } else {
            // A null paint raises InvalidValueException; a PaintBase that is not a ShapePaint
            // fails at the cast below.
            throw new InvalidValueException();
        }
        ShapePaint sp = (ShapePaint) paint;
        int width = (int) getSize(sp);
        int height = (int) getRatio(sp);
        ImageBase image = new RasterImage(width, height, 2498570);
        if (image == null) {
            return null;
        }
        // Each listed style goes to exactly one draw method; styles sharing a method are told
        // apart inside it by getType.
        switch (sp.getType()) {
            case 0:
                // fall through
            case 25:
                // fall through
            case 29:
                // fall through
            case 27:
                success = drawRoundedOutline(image, sp);
                break;
            case 1:
                // fall through
            case 26:
                // fall through
            case 24:
                // fall through
            case 28:
                success = drawBorderFrame(image, sp);
                break;
            case 18:
                // fall through
            case 22:
                success = drawTriangles(image, sp);
                break;
            case 3:
                success = drawDiagonalCross(image, sp);
                break;
            case 2:
                success = drawCornerMarks(image, sp);
                break;
            case 5:
                success = drawDoubleLines(image, sp);
                break;
            case 12:
                success = drawDiagonalSquares(image, sp);
                break;
            case 11:
                success = drawArcPair(image, sp);
                break;
            case 20:
                // fall through
            case 21:
                success = drawChevrons(image, sp);
                break;
            case 19:
                // fall through
            case 23:
                success = drawArrows(image, sp);
                break;
            case 4:
                // fall through
            case 43:
                // fall through
            case 48:
                success = drawStripes(image, sp);
                break;
            case 30:
                // fall through
            case 31:
                success = drawDashedLines(image, sp);
                break;
            case 32:
                success = drawHorizontalBars(image, sp);
                break;
            case 33:
                success = drawVerticalBars(image, sp);
                break;
            case 34:
                // fall through
            case 35:
                success = drawStars(image, sp);
                break;
            case 36:
                success = drawSlashes(image, sp);
                break;
            case 16:
                // fall through
            case 17:
                // fall through
            case 9:
                // fall through
            case 8:
                // fall through
            case 7:
                // fall through
            case 6:
                // fall through
            case 15:
                // fall through
            case 14:
                success = drawPaintedBars(image, sp);
                break;
            case 37:
                success = drawPolyMarks(image, sp);
                break;
            case 38:
                success = drawBevels(image, sp);
                break;
            case 39:
                success = drawQuadrants(image, sp);
                break;
            case 40:
                success = drawGradientLines(image, sp);
                break;
            case 41:
                success = drawSplitHalves(image, sp);
                break;
            case 42:
                success = drawDotGrid(image, sp);
                break;
            case 52:
                success = drawInvertedArrows(image, sp);
                break;
            case 10:
                // fall through
            case 51:
                // fall through
            case 44:
                // fall through
            case 13:
                success = drawCrossLines(image, sp);
                break;
            case 45:
                success = drawSpikes(image, sp);
                break;
            case 46:
                success = drawInvertedArrowsAlt(image, sp);
                break;
            case 47:
                success = drawLatticeTiles(image, sp);
                break;
            case 49:
                // fall through
            case 50:
                success = drawSquareGrid(image, sp);
                break;
            // Style 53 has a size row but no drawer, so it ends here; values outside the table
            // fail earlier in getSize.
            default:
                success = false;
                break;
        }
        // On failure the new image is disposed before returning null, so no partly drawn tile is
        // returned.
        if (!success) {
            image.dispose();
            return null;
        }
        return image;
    }
}
