/*
 * Renders a two-colour repeating pattern, chosen by an integer type, as a small raster tile and
 * turns that tile into an AWT paint. createContext sends types 2, 3, 5 and 23 to their own context
 * classes. For every other type it calls getImage, which runs renderPattern: the tileSpecs row for
 * the type gives width, height and stroke width, a RasterImage of the truncated size is allocated,
 * and a switch hands it to one draw method. Each draw method floods the tile through fillTile,
 * then draws marks over it and returns false on failure, which makes renderPattern dispose the
 * image and return null. The finished tile is wrapped in a BrushHandle whose paint creates the
 * context; types 11 and 41 use a type-12 instance as a brush, so rendering nests one level.
 */
package com.belvovio.metadata.internal.shared.imaging.graphics.internal.geometry2;

import com.belvovio.metadata.internal.shared.imaging.graphics.internal.drawing.ArgbColor;
import com.belvovio.metadata.internal.shared.imaging.graphics.internal.drawing.BaseImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.BrushHandle;
import com.belvovio.metadata.internal.shared.imaging.graphics.internal.drawing.Canvas;
import com.belvovio.metadata.internal.shared.imaging.graphics.internal.drawing.ImageBrush;
import com.belvovio.metadata.internal.shared.imaging.graphics.internal.drawing.Pen;
import com.belvovio.metadata.internal.shared.imaging.graphics.internal.drawing.PointF2;
import com.belvovio.metadata.internal.shared.imaging.graphics.internal.drawing.PointI;
import com.belvovio.metadata.internal.shared.imaging.graphics.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.shared.imaging.graphics.internal.drawing.TransformablePaint;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Holds only a pattern number and two colours; every tile it renders is derived from these three
 * values and the tileSpecs row for the number.
 */
public final class TableReader extends TransformablePaint {
    /**
     * Indexes tileSpecs and selects the case in renderPattern. Values 0 to 52 each have a row and
     * a case; any other value makes the tileSpecs lookup throw ArrayIndexOutOfBoundsException
     * before any drawing starts.
     */
    private final int patternType;

    /**
     * Usually the colour of the marks. Types 13, 14 to 17 and 46 swap roles: they flood the tile
     * with this colour and draw the marks in the background colour.
     */
    private final ArgbColor foreground = new ArgbColor();

    /**
     * Usually the colour the tile is flooded with first; createPaint never reads it.
     */
    private final ArgbColor background = new ArgbColor();

    // Per pattern type: tile width, tile height, pen width.
    static final double[][] tileSpecs = new double[][]{new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 4, 1},
            new double[]{4, 4, 1},
            new double[]{4, 2, 1},
            new double[]{4, 4, 1},
            new double[]{8, 8, 1},
            new double[]{2, 2, 1},
            new double[]{4, 4, 1},
            new double[]{4, 2, 1},
            new double[]{4, 4, 1},
            new double[]{8, 4, 1},
            new double[]{8, 8, 1},
            new double[]{4, 4, 1},
            new double[]{4, 4, 1},
            new double[]{4, 4, 1},
            new double[]{4, 4, 1},
            new double[]{8, 8, 2},
            new double[]{8, 8, 2},
            new double[]{4.8999999999999995, 4.8999999999999995, 1},
            new double[]{4.8999999999999995, 4.8999999999999995, 1},
            new double[]{2, 2, 1},
            new double[]{2, 2, 1},
            new double[]{4.2, 4.2, 2},
            new double[]{4.2, 4.2, 2},
            new double[]{4, 8, 1},
            new double[]{4, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 4, 1},
            new double[]{8, 4.5, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{4, 4, 1},
            new double[]{8, 8, 1},
            new double[]{4.2, 4.2, 1},
            new double[]{4, 4, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1},
            new double[]{8, 8, 1}
    };

    /**
     * Returns the background color of the texture.
     */
    public ArgbColor getBackground() {
        // Hands out the field object itself, the same instance the draw methods read when a tile
        // is rendered later.
        return background;
    }

    /**
     * Returns the foreground color of the texture.
     */
    public ArgbColor getForeground() {
        // Hands out the field object itself rather than a new ArgbColor.
        return foreground;
    }

    /**
     * Returns the type of the texture.
     */
    public int getType() {
        return patternType;
    }

    /**
     * Initializes a new instance.
     *
     * @param patternType      the type of the texture.
     * @param foregroundColor  the foreground color.
     * @param backgroundColor  the background color.
     */
    public TableReader(int patternType, ArgbColor foregroundColor, ArgbColor backgroundColor) {
        this.patternType = patternType;
        // The argument colours are passed to copyTo with this paint's own final ArgbColor fields
        // as targets; the caller's objects are not stored.
        foregroundColor.copyTo(foreground);
        backgroundColor.copyTo(background);
    }

    @Override
    public Object deepClone() {
        // The constructor runs copyTo again, so the clone gets its own ArgbColor field objects,
        // distinct from this paint's.
        return new TableReader(patternType, foreground, background);
    }

    @Override
    public Paint createPaint() {
        // A plain AWT colour of the foreground only; the hatch itself is produced only through
        // createContext.
        return foreground.toAwtColor();
    }

    /**
     * Types 2, 3, 5 and 23 get their own context objects built from this paint, so the drawers
     * renderPattern has for those types run only when getImage is called directly. All other types
     * render a tile and delegate to its paint.
     */
    @Override
    protected PaintContext createContext(ColorModel colorModel, Rectangle r, Rectangle2D r2d, AffineTransform xForm,
                                         RenderingHints hints) {
        // Some pattern types have their own paint context.
        if (getType() == 2) {
            return new Band(this);
        }

        if (getType() == 3) {
            return new AxisElement(this);
        }

        if (getType() == 5) {
            return new DataPoint3(this);
        }

        if (getType() == 23) {
            return new DecodeResult(this);
        }

        // The paint transform goes to Matrix.concatenate with xForm only when it is invertible; a
        // singular transform is skipped and xForm is passed on as received.
        if (getTransform().isInvertible()) {
            Matrix.concatenate(xForm, getTransform().getTransform(), 1);
        }

        // The tile is rendered anew on every context request, at the size given by tileSpecs for
        // this type.
        BaseImage tileImage = getImage();
        // The BrushHandle's rectangle spans exactly the tile, from (0,0) to its width and height,
        // and the resulting AWT paint's createContext receives the caller's colour model, bounds,
        // hints and the xForm from above.
        return new BrushHandle(tileImage, 0,
                new Rectangle2(0, 0, tileImage.getWidth3(), tileImage.getHeight3())).createPaint().createContext(
                colorModel, r, r2d, xForm, hints);
    }

    /**
     * Opens a Canvas on the tile and sets Java2D antialiasing on when isHighQualityRendering is
     * true, off otherwise. Only drawCrossHatch, drawDots and drawSquares pass true; every other
     * drawer gets hard pixel edges.
     */
    static Canvas createGraphics(BaseImage image, int textureWrapMode, boolean isHighQualityRendering) {
        Canvas g = Canvas.create(image);
        if (!isHighQualityRendering) {
            g.getGraphics3().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            g.getGraphics3().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return g;
    }

    /**
     * Starts the fill one pixel before the origin, so the rectangle runs from -1 to width and from
     * -1 to height and its top and left edges lie outside the image; the whole tile is covered in
     * one colour before any marks are drawn.
     */
    static void fillTile(Canvas g, ArgbColor color, int width, int height) {
        g.fillRectangle(new ImageBrush(color), -1, -1, width + 1, height + 1);
    }

    /**
     * Column 0 of the type's tileSpecs row. renderPattern truncates it to int for the image width
     * while the drawers keep the float, so type 24 becomes a 4-pixel image on which coordinates up
     * to 4.9 are drawn.
     */
    private static float getTileWidth(TableReader hatchBrush) {
        return (float) tileSpecs[(int) hatchBrush.getType()][0];
    }

    /**
     * Column 1 of the row; only the drawers for non-square tiles read it (bricks, dashes, wide
     * lines, triangles, stars), the others use the width for both sides.
     */
    private static float getTileHeight(TableReader hatchBrush) {
        return (float) tileSpecs[(int) hatchBrush.getType()][1];
    }

    /**
     * Column 2 of the row, handed to Pen as the stroke width by most drawers. drawDotGrid picks
     * its own size, and drawConcentric, drawBricks and the fill-only drawers ignore it.
     */
    private static float getTileStep(TableReader hatchBrush) {
        return (float) tileSpecs[(int) hatchBrush.getType()][2];
    }

    /**
     * Draws one horizontal line at y = penWidth - 1 across the full width. Type 0: 8 by 8, pen 1,
     * line from (0,0) to (8,0), giving a rule every 8 pixels once tiled; type 29: 4.2 wide, pen 2,
     * line at y = 1 on a 4-pixel image.
     */
    private static boolean drawDiagonalLines(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        g.drawLine(new Pen(hatchBrush.getForeground(), penWidth), 0, penWidth - 1, tileSize, penWidth - 1);
        g.dispose();
        return true;
    }

    /**
     * Draws one vertical line the full tile height at x = penWidth - 1. Type 1: 8 by 8, pen 1,
     * line at x = 0; type 28: pen 2, line at x = 1 on a 4-pixel image.
     */
    private static boolean drawVerticalLines(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        // Type 26 has a 2 by 2 tile and pen 1, so this branch puts the line at x = 1, the second
        // column, instead of x = 0.
        if (hatchBrush.getType() == 26) {
            g.drawLine(new Pen(hatchBrush.getForeground(), penWidth), penWidth - 0, 0, penWidth - 0, tileSize + 0);
        } else {
            g.drawLine(new Pen(hatchBrush.getForeground(), penWidth), penWidth - 1, 0, penWidth - 1, tileSize + 0);
        }
        g.dispose();
        return true;
    }

    /**
     * Draws three parallel 45-degree antialiased lines. For type 2, tile 8 and pen 1: the first
     * runs from (0,0) to (7,7), the second from (6,-2) to (12,4), both with slope 1.
     */
    private static boolean drawCrossHatch(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, true);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        g.drawLine(new Pen(hatchBrush.getForeground(), penWidth), 0, (int) (tileSize / 2) - 1 - 3,
                (int) (tileSize / 2) + 2 + 1, tileSize - 2 + 1);
        g.drawLine(new Pen(hatchBrush.getForeground(), penWidth), (int) (tileSize / 2) - 1 + 3, -2, tileSize + 4,
                (int) (tileSize / 2) - 0);
        // dx = -round(8 + 2) = -10 and dy = 1 shift the third line to run from (-9,-1) to (1,9),
        // again slope 1; the second and third lines start or end outside the tile so the diagonals
        // continue across tile edges.
        int dx = -Math.round(tileSize + 2);
        int dy = 1;
        g.drawLine(new Pen(hatchBrush.getForeground(), penWidth), (int) (tileSize / 2) - 1 - 2 + dx, -2 + dy,
                tileSize + 3 + dx, (int) (tileSize / 2) + 4 + dy);
        g.dispose();
        return true;
    }

    /**
     * Draws an antialiased anti-diagonal from (0,T1) to (T1,0); for type 3, tile 8, T1 = 7.
     */
    private static boolean drawDots(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        double penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, true);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        float T1 = tileSize - 1;
        g.drawLine(new Pen(hatchBrush.getForeground(), (float) penWidth), 0, T1, T1, 0);
        // Two short slope -1 pieces, one reaching out past the top-left corner and one from (6,9)
        // to (8,7) past the bottom-right, so the strokes meet their neighbours at the tile
        // corners.
        g.drawLine(new Pen(hatchBrush.getForeground(), (float) penWidth), -1, 0, 1, -2);
        g.drawLine(new Pen(hatchBrush.getForeground(), (float) penWidth), T1 - 1, T1 + 2, T1 + 1, T1);
        g.dispose();
        return true;
    }

    /**
     * Types 4, 43 and 48. Type 4 (tile 8) draws a line along the top row and one down the left
     * column, so tiling yields a grid of 8-pixel cells; type 48 does the same on a 4-pixel image
     * with T1 = 3.2.
     */
    private static boolean drawGrid(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        double penWidth = getTileStep(hatchBrush);
        float[] pattern = {1f, 1f};
        // Only type 43 takes the rectangle branch below.
        boolean tile = hatchBrush.getType() == 43;
        Canvas g = createGraphics(data, tile ? 0 : 1, false);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        Pen p = new Pen(hatchBrush.getForeground(), (float) penWidth);
        float T1 = tileSize - 1;
        if (tile) {
            int d = -1;
            // Outlines of size T1 = 7 at offsets -1, -3, -5 and -7; their right and bottom edges
            // sit at 6, 4, 2 and 0.
            g.drawRectangle(p, d, d, T1, T1);
            g.drawRectangle(p, d - 2, d - 2, T1, T1);
            g.drawRectangle(p, d - 4, d - 4, T1, T1);
            g.drawRectangle(p, d - 6, d - 6, T1, T1);
            // Refilling from (1,1) with the background erases everything except row 0 and column
            // 0, so only the outline edges crossing that row and column, at 0, 2, 4 and 6, are
            // kept.
            g.fillRectangle(new ImageBrush(hatchBrush.getBackground()), 1, 1, T1, T1);
        } else {
            g.drawLine(p, 0, 0, T1, 0);
            g.drawLine(p, 0, 0, 0, T1);
        }
        g.dispose();
        return true;
    }

    /**
     * Draws an antialiased X. For type 5 (tile 8) the lines are (0,0) to (8,8) and, because 8 is
     * even, (7,0) to (0,7).
     */
    private static boolean drawSquares(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, true);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        g.drawLine(p, 0, 0, tileSize, tileSize);
        // With an even integer tile size the second diagonal is pulled in by one to end at
        // tileSize - 1; an odd size runs it corner to corner.
        g.drawLine(p, ((int) tileSize % 2) == 0 ? tileSize - 1 : tileSize, 0, 0,
                ((int) tileSize % 2) == 0 ? tileSize - 1 : tileSize);
        g.dispose();
        return true;
    }

    /**
     * Puts two 1 by 1 dots, one at the origin and one at the tile's centre, on a flooded tile.
     * Types 6 to 9 use background fill and foreground dots; 14 to 17 invert the colours.
     */
    private static boolean drawBricks(BaseImage data, TableReader hatchBrush) {
        float tileWidth = getTileWidth(hatchBrush);
        float tileHeight = getTileHeight(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }
        ImageBrush b = null;
        switch (hatchBrush.getType()) {
            case 6:
            case 7:
            case 8:
            case 9: {
                fillTile(g, hatchBrush.getBackground(), (int) tileWidth, (int) tileHeight);
                b = new ImageBrush(hatchBrush.getForeground());
                break;
            }
            default: {
                fillTile(g, hatchBrush.getForeground(), (int) tileWidth, (int) tileHeight);
                b = new ImageBrush(hatchBrush.getBackground());
                break;
            }
        }

        FillStyle gp = new FillStyle();
        // For type 6 (8 by 8) the dots land at (0,0) and (4,4); for type 16 (8 by 4) at (0,0) and
        // (4,2) before the shift below.
        gp.addRect(0, 0, 1, 1);
        gp.addRect(tileWidth / 2, tileHeight / 2, 1, 1);

        // Type 16 moves both dots 3 to the right, to (3,0) and (7,2).
        if (hatchBrush.getType() == 16) {
            gp.transform(new Matrix(1, 0, 0, 1, 3, 0));
        }

        // Type 17 lifts the dots to (0,-1) and (4,3) and fills, then moves them down by tileHeight
        // (8) to (0,7) and (4,11) and fills again; the off-tile dot at y = -1 reappears on the
        // last row.
        if (hatchBrush.getType() == 17) {
            gp.transform(new Matrix(1, 0, 0, 1, 0, -1));
            g.fillPath(b, gp);
            gp.transform(new Matrix(1, 0, 0, 1, 0, tileHeight));
            g.fillPath(b, gp);
        } else {
            g.fillPath(b, gp);
        }

        g.dispose();
        return true;
    }

    /**
     * Types 10, 13, 44 and 51. Type 13 floods with the foreground and draws in the background
     * colour; the others do the reverse.
     */
    private static boolean drawChecker(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        Pen p = null;

        if (hatchBrush.getType() == 13) {
            fillTile(g, hatchBrush.getForeground(), (int) tileSize, (int) tileSize);
            p = new Pen(hatchBrush.getBackground(), penWidth);
        } else {
            fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
            p = new Pen(hatchBrush.getForeground(), penWidth);
        }

        // Rounded last pixel index: 3 for the 4-pixel types 10 and 13, 7 for type 51.
        int T = Math.round(tileSize - 1);
        // Two diagonals: for type 10, (0,0) to (3,3) and the anti-diagonal (0,2) to (2,0), one
        // pixel short of the corner.
        if (hatchBrush.getType() == 10 || hatchBrush.getType() == 51) {
            g.drawLine(p, 0, 0, T, T);
            g.drawLine(p, 0, T - 1, T - 1, 0);
        } else if (hatchBrush.getType() == 13) {
            g.drawLine(p, 0, 1, T - 1, T);
            g.drawLine(p, 0, T, T, 0);
        } else {
            // Type 44 (tile 8): a full corner-to-corner X, of which the loop below keeps only the
            // even columns.
            g.drawLine(p, 0, 0, tileSize + 0, tileSize + 0);
            g.drawLine(p, tileSize + 0, 0, 0, tileSize + 0);
            Pen bp = new Pen(hatchBrush.getBackground(), penWidth);
            // Strokes background-coloured verticals at x = 1, 3, 5 and 7 for an 8 tile, erasing
            // every odd column of the X.
            for (float offset = 1; offset <= tileSize; offset += 2) {
                g.drawLine(bp, offset, 0, offset, tileSize);
            }
        }
        g.dispose();
        return true;
    }

    /**
     * Floods the tile, paints it over with the type-12 two-colour pattern and then knocks out two
     * pixels in the background colour.
     */
    private static boolean drawWaves(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        int smallTileSize = 2;

        float penWidth = (float) Math.sqrt(10.0 * tileSize * tileSize / 628.3185307179587);
        BaseImage tileImage;
        tileImage = new RasterImage((int) smallTileSize, (int) smallTileSize);
        if (tileImage == null) {
            return false;
        }

        Canvas g = createGraphics(data, 1, false);
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        // This nested paint goes through createContext, getImage and renderPattern for type 12, so
        // its 2 by 2 tile is rendered and repeated over the whole 8 by 8 tile.
        g.fillRectangle(new TableReader(12,
                hatchBrush.getForeground(), hatchBrush.getBackground()), 0, 0, tileSize, tileSize);

        FillStyle gp = new FillStyle();
        ImageBrush b = new ImageBrush(hatchBrush.getBackground());

        gp = new FillStyle();
        float T1 = tileSize - 1;
        // With T1 = 7 the knocked-out pixels are (1,7) and (T1 - 2, 3) = (5,3).
        gp.addRect(1, T1, 1, 1);
        gp.addRect(T1 - 2, T1 - (T1 - 2) + 1, 1, 1);
        g.fillPath(b, gp);
        g.dispose();
        return true;
    }

    /**
     * Type 12: a 2 by 2 tile with foreground in two opposite corners, giving a one-pixel
     * checkerboard when tiled.
     */
    private static boolean drawSmallSquares(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        ImageBrush b = new ImageBrush(hatchBrush.getForeground());

        FillStyle gp = new FillStyle();
        gp.addRect(0, 0, tileSize / 2, tileSize / 2);
        // Covers from (1,1) with size tileSize, reaching past the tile; only pixel (1,1) is
        // inside, the rest falls off the image.
        gp.addRect(tileSize / 2, tileSize / 2, tileSize, tileSize);
        g.fillPath(b, gp);
        g.dispose();
        return true;
    }

    /**
     * Three parallel diagonals spaced tileSize / 2 apart. Type 22 (tile 8, pen 2): (0,0)-(8,8),
     * (4,-4)-(12,4) and (-4,4)-(4,12); the shifted copies start or end outside the tile so the
     * spacing holds across the edges.
     */
    private static boolean drawDiamonds(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);

        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);

        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        g.drawLine(p, 0, 0, tileSize, tileSize);
        g.drawLine(p, tileSize / 2, -tileSize / 2, tileSize + tileSize / 2, tileSize - tileSize / 2);
        g.drawLine(p, -tileSize / 2, tileSize / 2, tileSize - tileSize / 2, tileSize + tileSize / 2);
        g.dispose();
        return true;
    }

    /**
     * Types 20 and 21 on a 4 by 4 tile; the Pen is built from the foreground brush rather than a
     * colour.
     */
    private static boolean drawBoxes(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);

        ImageBrush b = new ImageBrush(hatchBrush.getForeground());
        Pen p = new Pen(b);

        FillStyle gp = new FillStyle();
        // Two-pixel runs stepping down-right, at x 0-1, 1-2 and 2-3 on rows 0 to 2; row 3 gets
        // pixels at x = 0 and x = 3, where the run would pass the right edge and wrap.
        if (hatchBrush.getType() == 20) {
            gp.addRect(0, 0, 2, 1);
            gp.addRect(1, 1, 2, 1);
            gp.addRect(2, 2, 2, 1);
            gp.addRect(0, 3, 1, 1);
            gp.addRect(3, 3, 1, 1);
            g.fillPath(b, gp);
        } else {
            // Type 21: two anti-diagonals, (0,2)-(2,0) and (0,3)-(3,0), stroked rather than
            // filled.
            gp.addLine(0, 2, 2, 0);
            gp.addLine(0, 3, 3, 0);
            gp.closeFigure();
            int T = Math.round(tileSize - 1);
            // T = round(4 - 1) = 3, so this segment runs from (2,4) to (4,2) across the
            // bottom-right corner, joining the next tile's strokes.
            gp.addLine(T - 1, T + 1, T + 1, T - 1);
            gp.closeFigure();
            g.drawPath(p, gp);
        }

        g.dispose();
        return true;
    }

    /**
     * Types 19 and 23 draw anti-diagonal strokes, extended past the tile so they connect when
     * tiled.
     */
    private static boolean drawZigzag(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        // Type 23 (tile 8, pen 2, T = 7): a long anti-diagonal (0,7)-(8,-1), a second one a pixel
        // right, (1,7)-(8,0), and two short corner pieces at the top-left and bottom-right.
        if (hatchBrush.getType() == 23) {
            int dx = 0;
            int dy = 0;
            int T = Math.round(tileSize - 1);
            g.drawLine(p, dx + 0, dy + T, dx + T + 1, dy - 1);
            g.drawLine(p, dx - 1, dy + 1, dx + 1, dy - 1);
            g.drawLine(p, dx + T, dy + T + 1, dx + T + 2, dy + T - 1);
            g.drawLine(p, dx + 1, dy + T, dx + T + 1, dy - 0);
        } else {
            // Type 19 (tile 4, M = 2): lines (4,-1)-(0,3) and (6,1)-(2,5), both slope -1, each
            // partly outside the tile.
            float M = (tileSize / 2);
            g.drawLine(p, 0f + M + 1 + 1, -1, 0f, 0f + M + 1);
            g.drawLine(p, 0f + tileSize + 1 + 1, 0f + M - 1, 0f + M + 1 - 1, 0f + tileSize + 1);
        }
        g.dispose();
        return true;
    }

    /**
     * Types 30 and 31 use a 4 by 8 tile but draw a single 45-degree dash in rows 1 to 6: type 31
     * from (4,1) to (0,5), type 30 from (0,2) to (4,6).
     */
    private static boolean drawDashes(BaseImage data, TableReader hatchBrush) {
        float tileWidth = getTileWidth(hatchBrush);
        float tileHeight = getTileHeight(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileWidth, (int) tileHeight);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);

        if (hatchBrush.getType() == 31) {
            g.drawLine(p, tileWidth + 0, 1, 0, tileWidth + 0 + 1);
        } else {
            g.drawLine(p, 0, 2, tileWidth, tileWidth - 0 + 2);
        }

        g.dispose();
        return true;
    }

    /**
     * Type 32 (8 by 8, dash length 4): a horizontal dash from (0,0) to (3,0) and another from
     * (4,4) to (8,4), so alternate rows of dashes are staggered by half a tile.
     */
    private static boolean drawDoubleDashes(BaseImage data, TableReader hatchBrush) {
        float tileWidth = getTileWidth(hatchBrush);
        float tileHeight = getTileHeight(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        float dashWidth = 4;

        float dashHeight = 4;
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileWidth, (int) tileHeight);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        g.drawLine(p, 0, dashHeight / 2 + 0 - 2, (int) dashHeight - 1, dashHeight / 2 + 0 - 2);
        g.drawLine(p, tileWidth - dashHeight + 0, tileHeight - dashWidth / 2 + 0 - 2,
                tileWidth, tileHeight - dashWidth / 2 + 0 - 2);
        g.dispose();
        return true;
    }

    /**
     * Type 33 (8 by 8): a vertical dash at x = 0 from y = 0 to 3 and another at x = 4 from y = 4
     * to 8, staggered like drawDoubleDashes but turned upright.
     */
    private static boolean drawVerticalDashes(BaseImage data, TableReader hatchBrush) {
        float tileWidth = getTileWidth(hatchBrush);
        float tileHeight = getTileHeight(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        float dashWidth = 4;
        float dashHeight = 4;

        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileWidth, (int) tileHeight);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        g.drawLine(p, dashWidth / 2 + 0 - 2, 0, dashWidth / 2 + 0 - 2, dashHeight - 0 - 1);
        g.drawLine(p, tileWidth - dashWidth / 2 + 0 - 2, tileHeight - dashHeight + 0,
                tileWidth - dashWidth / 2 + 0 - 2, tileHeight);
        g.dispose();
        return true;
    }

    /**
     * Scatters small filled squares; types 34 and 35 differ in dot size and positions.
     */
    private static boolean drawDotGrid(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        // The dot size comes from here rather than tileSpecs: 1.5 for type 35, 1.0 for type 34.
        float penWidth = hatchBrush.getType() == 35 ? 1.5f : 1.0f;
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        ImageBrush b = new ImageBrush(hatchBrush.getForeground());

        FillStyle gp = new FillStyle();
        if (hatchBrush.getType() != 35) {
            // Type 34 (tile 8) places eight dots at (0,0), (1,2), (3,4), (2,6), (4,1), (6,3),
            // (7,5) and (5,7): exactly one per row and one per column.
            gp.addRect(0, 0, penWidth, penWidth);
            gp.addRect(tileSize / 8, tileSize / 4, penWidth, penWidth);
            gp.addRect(3 * tileSize / 8, tileSize / 2, penWidth, penWidth);
            gp.addRect(tileSize / 4, 3 * tileSize / 4, penWidth, penWidth);
            gp.addRect(tileSize / 2, tileSize / 8, penWidth, penWidth);
            gp.addRect(3 * tileSize / 4, 3 * tileSize / 8, penWidth, penWidth);
            gp.addRect(7 * tileSize / 8, 5 * tileSize / 8, penWidth, penWidth);
            gp.addRect(5 * tileSize / 8, 7 * tileSize / 8, penWidth, penWidth);
        } else {
            // Type 35 places nine 1.5-pixel dots, among them (-1,-1), (-1,7), (7,7) and (7,-1),
            // which are only partly inside the tile and complete each other at the corners when
            // tiled.
            gp.addRect(-tileSize / 8, -tileSize / 8, penWidth, penWidth);
            gp.addRect(-tileSize / 8, tileSize - 1, penWidth, penWidth);
            gp.addRect(tileSize / 4, 0, penWidth, penWidth);
            gp.addRect(3 * tileSize / 8, tileSize / 2 - 1, penWidth, penWidth);
            gp.addRect(tileSize / 2, 3 * tileSize / 4, penWidth, penWidth);
            gp.addRect(tileSize - 1, tileSize - 1, penWidth, penWidth);
            gp.addRect(3 * tileSize / 4, 3 * tileSize / 8 - 1, penWidth, penWidth);
            gp.addRect(0, 5 * tileSize / 8 - 1, penWidth, penWidth);
            gp.addRect(tileSize - 1, -tileSize / 8, penWidth, penWidth);
        }

        g.fillPath(b, gp);
        g.dispose();
        return true;
    }

    /**
     * Type 36 (8 by 4, pen 1): a line from (0,0) to (4,4) and one from (7,0) to (4,3), a V whose
     * arms meet near x = tileHeight.
     */
    private static boolean drawWideLines(BaseImage data, TableReader hatchBrush) {
        float tileWidth = getTileWidth(hatchBrush);
        float tileHeight = getTileHeight(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileWidth, (int) tileHeight);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        g.drawLine(p, 0 + 0, 0 + 0, tileHeight + 0, tileHeight + 0);
        g.drawLine(p, tileWidth - 1 + 0, 0 + 0, tileHeight - 0, tileHeight + 0 - 1);
        g.dispose();
        return true;
    }

    /**
     * Type 37 (8 by 4.5, stored as an 8 by 4 image) draws small outlined triangles, repeating one
     * of them so it shows at both side edges.
     */
    private static boolean drawTriangles(BaseImage data, TableReader hatchBrush) {
        float tileWidth = getTileWidth(hatchBrush);
        float tileHeight = getTileHeight(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileWidth, (int) tileHeight);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        // Moves the origin right by 6, so the first triangle (1,1), (2,3), (4,2) lands at x 7 to
        // 10, mostly past the right edge.
        g.translate(tileWidth - 2, 0);
        g.drawPolygon(p, new PointI[]{new PointI(1, 1),
                new PointI((int) (tileWidth / 4 + 0), (int) (tileHeight + 0 - 1)),
                new PointI((int) (tileWidth / 2 + 0), (int) (tileHeight / 2 + 0))
        });

        // Moving back by one tile width puts this copy one tile left of the first, at x -1 to 2,
        // so the triangle cut at the right edge continues at the left.
        g.translate(-tileWidth, 0);
        g.drawPolygon(p, new PointI[]{new PointI(1, 1),
                new PointI((int) (tileWidth / 4 + 0), (int) (tileHeight + 0 - 1)),
                new PointI((int) (tileWidth / 2 + 0), (int) (tileHeight / 2 + 0))
        });

        // A third triangle, (4,2), (6,1) and (7,2) before the current shift, drawn at the same
        // offset as the second copy.
        g.drawPolygon(p, new PointI[]{new PointI((int) (tileWidth / 2 + 0), (int) (tileHeight / 2 + 0)),
                new PointI((int) (3 * tileWidth / 4 + 0), 1),
                new PointI((int) (tileWidth - 1 + 0), (int) (tileHeight - 1 + 0 - 1))
        });

        g.dispose();
        return true;
    }

    /**
     * Type 38 (tile 8): a full anti-diagonal from (0,7) to (7,0) plus half a diagonal from the
     * centre (4,4) to (8,8).
     */
    private static boolean drawSlants(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        g.drawLine(p, 0 + 0, 0 + tileSize - 1, tileSize + 0 - 1, 0 + 0);
        g.drawLine(p, tileSize / 2 + 0, tileSize / 2 + 0, tileSize + 0, tileSize + 0);
        g.dispose();
        return true;
    }

    /**
     * Type 39 (tile 8): horizontals at y = 0 and y = 4, with a vertical at x = 0 over the top half
     * and at x = 4 over the bottom half, so tiled rows of cells are offset by half a tile like a
     * brick wall.
     */
    private static boolean drawArrows(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        g.drawLine(p, 0 + tileSize, 0 + 0, 0 + 0, 0 + 0);
        g.drawLine(p, 0 + 0, 0 + 0, 0 + 0, 0 + tileSize / 2);
        g.drawLine(p, 0 + 0, 0 + tileSize / 2, 0 + tileSize, 0 + tileSize / 2);
        g.drawLine(p, 0 + tileSize / 2, 0 + tileSize / 2, 0 + tileSize / 2, 0 + tileSize);
        g.dispose();
        return true;
    }

    /**
     * Type 40 (tile 8): six dashed segments on diagonals, including (0,4)-(4,0), (4,0)-(8,4) and
     * (6,2)-(0,8), all drawn with the same pen.
     */
    private static boolean drawPinwheel(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        float[] dashPattern = new float[]{0.5f};
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        // The one-entry dash pattern is set before any line is drawn, so all six segments share
        // it.
        p.setDashPattern(dashPattern);
        g.drawLine(p, 0 + 0, 0 + tileSize / 2, 0 + tileSize / 2, 0 + 0);
        g.drawLine(p, 0 + tileSize / 2, 0 + 0, 0 + tileSize, 0 + tileSize / 2);
        g.drawLine(p, 0 + 3 * tileSize / 4, 0 + tileSize / 4, 0 + 0, 0 + tileSize);
        g.drawLine(p, 0 + 0, 0 + 0, 0 + tileSize / 4, 0 + tileSize / 4);
        g.drawLine(p, 0 + tileSize / 4, 0 + 3 * tileSize / 4, 0 + tileSize / 2, 0 + tileSize);
        g.drawLine(p, 0 + tileSize, 0 + tileSize, 0 + tileSize / 2, 0 + tileSize / 2);
        g.dispose();
        return true;
    }

    /**
     * Type 41 (tile 8): the top half takes the type-12 checker, the bottom-left quarter solid
     * foreground and the bottom-right quarter background.
     */
    private static boolean drawLeaves(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        int smallTileSize = 2;
        BaseImage tileImage = new RasterImage((int) smallTileSize, (int) smallTileSize);
        if (tileImage == null) {
            return false;
        }

        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            tileImage.dispose();
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);

        // Used as a brush, this nested paint renders its own 2 by 2 type-12 tile through
        // createContext, filling the 8 by 4 top strip with the one-pixel checker.
        TableReader hb = new TableReader(12,
                hatchBrush.getForeground(), hatchBrush.getBackground());
        FillStyle gp = new FillStyle();
        gp.addRect(0, 0, tileSize, tileSize / 2);
        g.fillPath(hb, gp);

        ImageBrush b = new ImageBrush(hatchBrush.getForeground());
        gp = new FillStyle();
        gp.addRect(0, tileSize / 2, tileSize / 2, tileSize / 2);
        g.fillPath(b, gp);

        b = new ImageBrush(hatchBrush.getBackground());
        gp = new FillStyle();
        gp.addRect(tileSize / 2, tileSize / 2, tileSize / 2, tileSize / 2);
        g.fillPath(b, gp);

        g.dispose();
        return true;
    }

    /**
     * Type 42 (tile 8): three groups of three single pixels, each group a small chevron, filled
     * with the pen's colour, the foreground.
     */
    private static boolean drawSpeckles(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        float dx = tileSize / 8 + 0;
        float dy = tileSize / 8 + 0;
        FillStyle gp = new FillStyle();
        gp.addRect(dx, dy, 1, 1);
        gp.addRect(dx + 1, dy + 1, 1, 1);
        gp.addRect(dx, dy + 2, 1, 1);
        dx = -2;
        dy = tileSize - 1;
        gp.addRect(dx, dy, 1, 1);
        gp.addRect(dx - 1, dy - 1, 1, 1);
        gp.addRect(dx, dy - 2, 1, 1);
        dx = -2 + tileSize;
        gp.addRect(dx, dy, 1, 1);
        gp.addRect(dx - 1, dy - 1, 1, 1);
        gp.addRect(dx, dy - 2, 1, 1);
        // Shifts every pixel 2 right: the first group becomes (3,1), (4,2), (3,3); the second
        // (0,7), (-1,6), (0,5); the third (8,7), (7,6), (8,5), so the last two are split across
        // the left and right edges.
        gp.transform(new Matrix(1, 0, 0, 1, 2, 0));
        ImageBrush b = new ImageBrush(p.getColor());
        g.fillPath(b, gp);
        g.dispose();
        return true;
    }

    /**
     * Type 52 (tile 8): a filled diamond, its four points on the tile's mid-lines.
     */
    private static boolean drawStars(BaseImage data, TableReader hatchBrush) {
        float tileWidth = getTileWidth(hatchBrush);
        float tileHeight = getTileHeight(hatchBrush);
        Canvas g = createGraphics(data, 0, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileWidth, (int) tileHeight);
        ImageBrush b = new ImageBrush(hatchBrush.getForeground());
        FillStyle gp = new FillStyle();
        // dw = 8 / 2 - 1 = 3, giving corners (0,3), (3.5,-0.5), (6.5,3.5) and (3.5,6.5); the
        // half-pixel offsets push the top point just above the tile.
        float dw = tileWidth / 2 - 1;
        gp.fromShape(new PointF2[]{new PointF2(0, dw),
                        new PointF2(dw + 0.5f, -0.5f),
                        new PointF2(dw * 2 + 0.5f, dw + 0.5f),
                        new PointF2(dw + 0.5f, dw * 2 + 0.5f)
                }
        );
        gp.closeFigure();
        g.fillPath(b, gp);
        g.dispose();
        return true;
    }

    /**
     * Type 45 (tile 8): four short strokes near the top edge and an arc, some of them starting
     * outside the tile.
     */
    private static boolean drawRotatedLines(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        Pen p = new Pen(hatchBrush.getForeground(), penWidth);
        g.drawLine(p, -1, 0f, tileSize / 4 + 0 - 0, tileSize / 4 + 0 + 1);
        g.drawLine(p, 3, 3f, tileSize / 4 + 0 + 2, tileSize / 4 + 0 + 2);
        g.drawLine(p, tileSize - 2, 0f, tileSize, 0f);
        g.drawLine(p, 3 * tileSize / 4 + 0 - 3, tileSize / 4 + 0 + 1, tileSize + 0 - 2, 0f);
        // D = round(sqrt(2) * 4) = round(5.66) = 6, so the arc's bounding box is 12 by 12 at
        // (-5,2), centred on (1,8), the bottom-left corner area.
        float D = Math.round((float) Math.sqrt(2) * (tileSize / 2));
        g.drawArc(p, -D + 1, (int) tileSize - D, D * 2, D * 2, -45f, 45f);
        g.dispose();
        return true;
    }

    /**
     * Type 46 (tile 4): floods with the foreground, then cuts two background bars, each half a
     * tile wide and a quarter high, at (0,1) and (2,3).
     */
    private static boolean drawDiagonalBlocks(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getForeground(), (int) tileSize, (int) tileSize);

        ImageBrush b = new ImageBrush(hatchBrush.getBackground());

        FillStyle gp = new FillStyle();
        gp.addRect(0, tileSize / 4, tileSize / 2, tileSize / 4);
        gp.addRect(tileSize / 2, 3 * tileSize / 4, tileSize / 2, tileSize / 4);
        // Shifting left by 1 moves the bars to (-1,1) and (1,3), so the first one pokes past the
        // left edge.
        gp.transform(new Matrix(1, 0, 0, 1, -1, 0));
        g.fillPath(b, gp);
        // A second shift by tileSize (4) places copies at (3,1) and (5,3), filling in the part of
        // the first bar that fell off the left edge.
        gp.transform(new Matrix(1, 0, 0, 1, tileSize, 0));
        g.fillPath(b, gp);
        g.dispose();
        return true;
    }

    /**
     * Type 47 (tile 8) draws six copies of one 5-pixel block with a default-width foreground pen.
     */
    private static boolean drawConcentric(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        float penWidth = getTileStep(hatchBrush);
        float b = tileSize / 4 + 0.5f;
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }
        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);

        int dim = 5;
        int x = -1;
        int y = 4;
        Pen p = new Pen(hatchBrush.getForeground());
        // Starting at (-1,4), the copies step by dim - 1 = 4 on both axes, to (-1,-4), (3,8),
        // (-5,0), (3,0) and (-5,8); the blocks off the tile complete the ones cut at its edges.
        drawBlock(g, p, x, y, dim);
        drawBlock(g, p, x, y - 2 * (dim - 1), dim);
        drawBlock(g, p, x + dim - 1, y + dim - 1, dim);
        drawBlock(g, p, x - dim + 1, y - dim + 1, dim);
        drawBlock(g, p, x + dim - 1, y - dim + 1, dim);
        drawBlock(g, p, x - dim + 1, y + dim - 1, dim);
        return true;
    }

    /**
     * For a block at (x,y) with dim 5: a top line over x+2 to x+4, side lines at x+1 and x+5 over
     * rows y+1 to y+3, and solid rows y+2 to y+4 with column x+4, leaving the four corners open.
     */
    private static void drawBlock(Canvas g, Pen p, int x, int y, int dim) {
        g.drawLine(p, x + 2, y, x + dim - 1, y);
        g.drawLine(p, x + 1, y + 1, x + 1, y + dim - 2);
        g.drawLine(p, x + dim, y + 1, x + dim, y + dim - 2);
        g.drawLine(p, x + 2, y + dim - 1, x + dim - 1, y + dim - 1);
        g.drawLine(p, x + 2, y + dim - 2, x + dim - 1, y + dim - 2);
        g.drawLine(p, x + 2, y + dim - 3, x + dim - 1, y + dim - 3);
        g.drawLine(p, x + dim - 1, y + 1, x + dim - 1, y + dim - 2);
    }

    /**
     * Types 49 and 50: a two-by-two checker of half-tile squares, one at the origin and one at
     * (w,h).
     */
    private static boolean drawSquareBlocks(BaseImage data, TableReader hatchBrush) {
        float tileSize = getTileWidth(hatchBrush);
        Canvas g = createGraphics(data, 1, false);
        if (g == null) {
            return false;
        }

        fillTile(g, hatchBrush.getBackground(), (int) tileSize, (int) tileSize);
        ImageBrush b = new ImageBrush(hatchBrush.getForeground());

        float w = tileSize / 2;
        float h = w;
        // Type 49 (tile 4, squares 2 by 2) first shifts everything up-left by one pixel.
        if (hatchBrush.getType() == 49) {
            g.translate(-1f, -1f);
        }

        g.fillRectangle(b, 0, 0, w, h);
        g.fillRectangle(b, w, h, w, h);

        if (hatchBrush.getType() == 49) {
            // The three translates move the origin right by tileSize, then down, then back left,
            // repeating the pair at each neighbouring tile position so the parts pushed off by the
            // shift reappear on the opposite edges.
            g.translate(tileSize, 0);
            g.fillRectangle(b, 0, 0, w, h);
            g.fillRectangle(b, w, h, w, h);
            g.translate(0, tileSize);
            g.fillRectangle(b, 0, 0, w, h);
            g.fillRectangle(b, w, h, w, h);
            g.translate(-tileSize, 0);
            g.fillRectangle(b, 0, 0, w, h);
            g.fillRectangle(b, w, h, w, h);
        }

        g.dispose();
        return true;
    }

    /**
     * Renders a fresh tile on each call; the caller gets a new image or null when drawing fails.
     */
    public BaseImage getImage() {
        return renderPattern(this);
    }

    /**
     * Takes the base paint type but works only on a TableReader; any other subclass fails at the
     * cast below.
     */
    private static BaseImage renderPattern(TransformablePaint hatchBrush) {
        BaseImage data = null;
        int tileSize = 1;
        if (hatchBrush == null) {
            throw new com.belvovio.metadata.internal.shared.imaging.graphics.internal.Exceptions.ArgumentException();
        }
        Canvas g = null;

        boolean success;
        TableReader hb = (TableReader) hatchBrush;
        // Both sizes are truncated, so 4.9, 4.5 and 4.2 become 4 pixels; a type outside 0 to 52
        // throws here.
        int width = (int) getTileWidth(hb);
        int height = (int) getTileHeight(hb);
        data = new RasterImage((int) width, (int) height, 2498570);
        if (data == null) {
            return null;
        }

        // Several types share one drawer, which tells them apart by getType; each case stores
        // whether drawing finished.
        switch (hb.getType()) {
            case 1:
            case 24:
            case 26:
            case 28:
                success = drawVerticalLines(data, hb);
                break;
            case 20:
            case 21:
                success = drawBoxes(data, hb);
                break;
            case 13:
            case 44:
            case 51:
            case 10:
                success = drawChecker(data, hb);
                break;
            case 3:
                success = drawDots(data, hb);
                break;
            case 43:
            case 48:
            case 4:
                success = drawGrid(data, hb);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 17:
            case 16:
                success = drawBricks(data, hb);
                break;
            case 2:
                success = drawCrossHatch(data, hb);
                break;
            case 22:
            case 18:
                success = drawDiamonds(data, hb);
                break;
            case 32:
                success = drawDoubleDashes(data, hb);
                break;
            case 49:
            case 50:
                success = drawSquareBlocks(data, hb);
                break;
            case 0:
            case 27:
            case 25:
            case 29:
                success = drawDiagonalLines(data, hb);
                break;
            case 46:
                success = drawDiagonalBlocks(data, hb);
                break;
            case 31:
            case 30:
                success = drawDashes(data, hb);
                break;
            case 35:
            case 34:
                success = drawDotGrid(data, hb);
                break;
            case 5:
                success = drawSquares(data, hb);
                break;
            case 52:
                success = drawStars(data, hb);
                break;
            case 12:
                success = drawSmallSquares(data, hb);
                break;
            case 23:
            case 19:
                success = drawZigzag(data, hb);
                break;
            case 45:
                success = drawRotatedLines(data, hb);
                break;
            case 47:
                success = drawConcentric(data, hb);
                break;
            case 36:
                success = drawWideLines(data, hb);
                break;
            case 11:
                success = drawWaves(data, hb);
                break;
            case 33:
                success = drawVerticalDashes(data, hb);
                break;
            case 38:
                success = drawSlants(data, hb);
                break;
            case 39:
                success = drawArrows(data, hb);
                break;
            case 40:
                success = drawPinwheel(data, hb);
                break;
            case 41:
                success = drawLeaves(data, hb);
                break;
            case 42:
                success = drawSpeckles(data, hb);
                break;
            case 37:
                success = drawTriangles(data, hb);
                break;
            default:
                success = false;
                break;
        }

        // On failure the half-drawn image is disposed and null returned, so callers own only fully
        // drawn tiles.
        if (!success) {
            data.dispose();
            return null;
        }
        return data;
    }
}
