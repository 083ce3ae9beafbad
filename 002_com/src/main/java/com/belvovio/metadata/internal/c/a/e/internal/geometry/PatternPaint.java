/*
 * Paints areas with a repeating hatch tile chosen by an integer kind and two colours. SIZES gives
 * each kind its tile width, height and pen width. renderTile draws one tile into a fresh bitmap
 * through a switch that sends each kind to one draw routine. createPaintContext wraps that tile in
 * a TextureBrush so the pattern repeats over the target area, except kinds 2, 3, 5 and 23, which
 * get dedicated PaintContext classes instead. The draw routines open a canvas, flood the tile with
 * a background colour via fillBorder and then paint the motif. Many motifs run past the tile edges
 * or repeat a clipped piece at the opposite edge, so copies line up across tile seams.
 */
package com.belvovio.metadata.internal.c.a.e.internal.geometry;

import com.belvovio.metadata.internal.awt.colors.Bitmap;
import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.Graphics;
import com.belvovio.metadata.internal.awt.colors.IntPoint;
import com.belvovio.metadata.internal.awt.colors.IntRect;
import com.belvovio.metadata.internal.awt.colors.Pen;
import com.belvovio.metadata.internal.awt.colors.PixelBitmap;
import com.belvovio.metadata.internal.awt.colors.SolidBrush;
import com.belvovio.metadata.internal.awt.colors.TextureBrush;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.imaging.rendering.dotnet.system.exceptions.ArgumentException;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class PatternPaint extends TransformedPaint {
    /**
     * Picks both the SIZES row and the draw routine. SIZES has rows only for 0 to 52, so any other
     * value makes renderTile throw ArrayIndexOutOfBoundsException at the size lookup, before a
     * bitmap exists.
     */
    private final int kind;
    /**
     * In most routines fillSource paints the motif and strokeSource the background. Kinds 13, 14
     * to 17 and 46 swap the two roles.
     */
    private final Color2 fillSource = new Color2();
    private final Color2 strokeSource = new Color2();
    // Tile width, tile height and pen width, indexed by pattern kind.
    static final double[][] SIZES = new double[][]{
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 4, 1},
            {4, 4, 1},
            {4, 2, 1},
            {4, 4, 1},
            {8, 8, 1},
            {2, 2, 1},
            {4, 4, 1},
            {4, 2, 1},
            {4, 4, 1},
            {8, 4, 1},
            {8, 8, 1},
            {4, 4, 1},
            {4, 4, 1},
            {4, 4, 1},
            {4, 4, 1},
            {8, 8, 2},
            {8, 8, 2},
            {4.8999999999999995, 4.8999999999999995, 1},
            {4.8999999999999995, 4.8999999999999995, 1},
            {2, 2, 1},
            {2, 2, 1},
            {4.2, 4.2, 2},
            {4.2, 4.2, 2},
            {4, 8, 1},
            {4, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 4, 1},
            {8, 4.5, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1},
            {4, 4, 1},
            {8, 8, 1},
            {4.2, 4.2, 1},
            {4, 4, 1},
            {8, 8, 1},
            {8, 8, 1},
            {8, 8, 1}
    };

    /**
     * The caller's Color2 objects are not stored. copyTo is called with this paint's own final
     * instances as the target, so those two instances stay the same objects for the paint's whole
     * life.
     */
    public PatternPaint(int kind, Color2 fillSource, Color2 strokeSource) {
        this.kind = kind;
        fillSource.copyTo(this.fillSource);
        strokeSource.copyTo(this.strokeSource);
    }

    /**
     * Returns the field itself, the same instance the constructor filled, not a new Color2.
     */
    public Color2 getStrokeSource() {
        return strokeSource;
    }

    public Color2 getFillSource() {
        return fillSource;
    }

    public int getKind() {
        return kind;
    }

    /**
     * Builds a new paint of the same kind from copy() of each colour. The constructor then copies
     * those into the clone's own instances.
     */
    @Override
    public Object deepClone() {
        return new PatternPaint(this.kind, fillSource.copy(), strokeSource.copy());
    }

    /**
     * Only the fill colour is exposed as a plain Paint; the hatch itself comes only from
     * createPaintContext.
     */
    @Override
    public Paint getPaint() {
        return fillSource.toPaint();
    }

    /**
     * Kinds 2, 3, 5 and 23 return their own context classes built from this paint, so their
     * renderTile cases are never reached from here. Every other kind renders one tile and hands it
     * to a TextureBrush whose source rectangle is the whole bitmap. The brush's Paint then creates
     * the real context with the caller's arguments.
     */
    @Override
    protected PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        if (getKind() == 2) {
            return new LatticePaintContext(this);
        } else if (getKind() == 3) {
            return new CrossPaintContext(this);
        } else if (getKind() == 5) {
            return new ArrowPaintContext(this);
        } else if (getKind() == 23) {
            return new SwirlPaintContext(this);
        }

        // Only an invertible matrix is combined into xform through AffineMatrix.multiply. A
        // singular one leaves xform exactly as the caller passed it.
        if (getMatrix().isInvertible()) {
            AffineMatrix.multiply(xform, getMatrix().toAffineTransform(), 1);
        }
        // A new tile is rendered on every call; nothing is cached between contexts.
        Bitmap bmp = render();
        TextureBrush brush = new TextureBrush(bmp, 0, new IntRect(0, 0, bmp.getWidth(), bmp.getHeight()));
        return brush.getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * wrapMode alone selects the antialias hint: on for true, off for false. drawCross,
     * drawDiagonal and drawCircle pass true for their sloped strokes; the other routines pass
     * false.
     */
    static Graphics createCanvas(Bitmap bmp, int interpolation, boolean wrapMode) {
        Graphics canvas = Graphics.fromImage(bmp);
        if (!wrapMode) {
            canvas.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            canvas.getNativeGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return canvas;
    }

    /**
     * The rectangle starts one pixel outside the top-left corner and is one pixel larger, so it
     * spans -1 to width on x and -1 to height on y, covering every edge pixel. Example: width 8
     * gives x from -1 to 8 on an 8-pixel-wide bitmap.
     */
    static void fillBorder(Graphics canvas, Color2 color, int width, int height) {
        canvas.fillRectangle(new SolidBrush(color), -1, -1, width + 1, height + 1);
    }

    /**
     * These three readers return columns 0, 1 and 2 of the kind's SIZES row as float. Fractional
     * rows keep their fraction here, while renderTile truncates them for the bitmap. So kind 24
     * draws with w = 4.9 on a 4 by 4 bitmap.
     */
    private static float getWidth(PatternPaint paint) {
        return (float) SIZES[paint.getKind()][0];
    }

    private static float getHeight(PatternPaint paint) {
        return (float) SIZES[paint.getKind()][1];
    }

    private static float getStrokeWidth(PatternPaint paint) {
        return (float) SIZES[paint.getKind()][2];
    }

    /**
     * Kinds 0, 25, 27 and 29 draw one horizontal fill-coloured line across the top. Its y is sw -
     * 1, so the 2-pixel pen of kind 29 sits one row lower. Kind 0 (8 by 8, pen 1) draws (0,0) to
     * (8,0); kind 29 (4.2, pen 2) draws at y 1. Only the width is read, so the tile is treated as
     * square.
     */
    private static boolean drawBoxed(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        // A null canvas ends the routine with false, which makes renderTile dispose the bitmap and
        // return null.
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        canvas.drawLine(new Pen(paint.getFillSource(), sw), 0, sw - 1, w, sw - 1);

        canvas.dispose();

        return true;
    }

    /**
     * Kinds 1, 24, 26 and 28 draw one vertical fill-coloured line from the top down to w. Kind 26
     * (2 by 2, pen 1) uses x = sw, column 1. The others use x = sw - 1: column 0 for kinds 1 and
     * 24, and column 1 for kind 28, whose pen is 2.
     */
    private static boolean drawOffsetLine(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        if (paint.getKind() == 26) {
            canvas.drawLine(new Pen(paint.getFillSource(), sw), sw - 0, 0, sw - 0, w + 0);
        } else {
            canvas.drawLine(new Pen(paint.getFillSource(), sw), sw - 1, 0, sw - 1, w + 0);
        }

        canvas.dispose();

        return true;
    }

    /**
     * Kind 2, antialiased. createPaintContext never renders kind 2, so this tile is produced only
     * when render() is called directly. Parts of the three diagonals that leave the bitmap are
     * clipped away.
     */
    private static boolean drawCross(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        int q;

        Graphics canvas = createCanvas(bmp, 1, true);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        // With w = 8 the half is 4: the first line runs (0,0) to (7,7), the second (6,-2) to
        // (12,4).
        canvas.drawLine(new Pen(paint.getFillSource(), sw), 0, ((int) (w / 2.0)) - 1 - 3, ((int) (w / 2.0)) + 2 + 1, w - 2 + 1);
        canvas.drawLine(new Pen(paint.getFillSource(), sw), ((int) (w / 2.0)) - 1 + 3, -2, w + 4, ((int) (w / 2.0)) - 0);

        // q moves the third line down one pixel, and dx = -round(10) = -10 moves it left by a tile
        // plus two. It runs (-9,-1) to (1,9), so only its lower-left end lands in the tile.
        q = 1;
        int dx = -Math.round(w + 2);
        canvas.drawLine(new Pen(paint.getFillSource(), sw), (((int) (w / 2.0)) - 1 - 2) + dx, ((-2 + q)), (w + 2 + q) + dx, (((int) (w / 2.0)) + 4 + q));

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 3, antialiased, again reached only through a direct render(). For w = 8 the main stroke
     * lies on x + y = 7.
     */
    private static boolean drawDiagonal(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        double sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, true);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        canvas.drawLine(new Pen(paint.getFillSource(), (float) sw), 0, w - 1, w - 1, 0);
        // These two segments lie on x + y = -1 and x + y = 15, the same diagonal one tile up-left
        // and one tile down-right. Their edges touch the corner pixels as the neighbouring tiles'
        // strokes would.
        canvas.drawLine(new Pen(paint.getFillSource(), (float) sw), -1, 0, 1, -2);
        canvas.drawLine(new Pen(paint.getFillSource(), (float) sw), w - 2, w + 1, w, w - 1);

        canvas.dispose();

        return (true);
    }

    /**
     * Kinds 4 and 48 draw a fill-coloured line along the top row and the left column, from 0 to w
     * - 1. Kind 43 builds a sparser edge pattern from rectangle outlines.
     */
    private static boolean drawGridLines(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        double sw = getStrokeWidth(paint);

        Pen pen;
        float[] dashes = new float[]{1, 1};
        boolean crossed = paint.getKind() == 43;

        Graphics canvas = createCanvas(bmp, !crossed ? 1 : 0, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        pen = new Pen(paint.getFillSource(), (float) sw);
        // Kind 43 draws four w - 1 outlines, each starting two pixels further up-left (-1, -3, -5,
        // -7). The tile from (1,1) onward is then repainted in the stroke colour. What remains is
        // where the outlines' far edges, at 6, 4, 2 and 0 for w = 8, cross row 0 and column 0.
        if (crossed) {
            canvas.drawRectangle(pen, -1, -1, w - 1, w - 1);
            canvas.drawRectangle(pen, -1 - 1 - 1, -1 - 1 - 1, w - 1, w - 1);
            canvas.drawRectangle(pen, -1 - 2 - 2, -1 - 2 - 2, w - 1, w - 1);
            canvas.drawRectangle(pen, -1 - 3 - 3, -1 - 3 - 3, w - 1, w - 1);
            canvas.fillRectangle(new SolidBrush(paint.getStrokeSource()), 1, 1, w - 1, w - 1);
        } else {
            canvas.drawLine(pen, 0, 0, w - 1, 0);
            canvas.drawLine(pen, 0, 0, 0, w - 1);
        }
        canvas.dispose();

        return (true);
    }

    /**
     * Kind 5 draws an X of two diagonals; createPaintContext sends kind 5 to its own context, so
     * only a direct render() uses this. The second diagonal starts at w - 1 when the truncated
     * width is even and at w when odd. For w = 8 the lines are (0,0)-(8,8) and (7,0)-(0,7).
     */
    private static boolean drawCircle(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, true);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        Pen pen = new Pen(paint.getFillSource(), sw);

        canvas.drawLine(pen, 0, 0, w, w);
        canvas.drawLine(pen, (((int) w) % 2 == 0 ? w - 1 : w), 0, 0, ((((int) w) % 2 == 0 ? w - 1 : w)));

        canvas.dispose();

        return (true);
    }

    /**
     * Kinds 6 to 9 and 14 to 17 draw two one-pixel dots, at the origin and at the tile centre
     * (w/2, h/2). Kinds 6 to 9 draw fill-coloured dots on the stroke colour; the default branch,
     * taken by 14 to 17, swaps the colours. Kind 8 (4 by 4) gets dots at (0,0) and (2,2).
     */
    private static boolean drawArrowMarker(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float h = getHeight(paint);

        SolidBrush brush;

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        switch (paint.getKind()) {
            case 6:
            case 7:
            case 8:
            case 9:
                fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) h);
                brush = new SolidBrush(paint.getFillSource());
                break;
            default:
                fillBorder(canvas, paint.getFillSource(), (int) w, (int) h);
                brush = new SolidBrush(paint.getStrokeSource());
                break;
        }

        GraphicsPath path = new GraphicsPath();

        path.addRectangle(0, 0, 1, 1);
        path.addRectangle(w / 2.0f, h / 2.0f, 1, 1);
        // Kind 16 (8 by 4) moves both dots right by 3, to (3,0) and (7,2).
        if (paint.getKind() == 16) {
            path.transform(new AffineMatrix(1, 0, 0, 1, 3, 0));
        }
        // Kind 17 (8 by 8) lifts the dots to (0,-1) and (4,3); the first lies above the bitmap.
        // The path is then shifted down by h and filled again at (0,7) and (4,11). The clipped dot
        // thus lands on the bottom row, which adjoins the next tile's top row.
        if (paint.getKind() == 17) {
            path.transform(new AffineMatrix(1, 0, 0, 1, 0, -1));
            canvas.fillPath(brush, path);
            path.transform(new AffineMatrix(1, 0, 0, 1, 0, h));
            canvas.fillPath(brush, path);
        } else {
            canvas.fillPath(brush, path);
        }

        canvas.dispose();

        return (true);
    }

    /**
     * Kinds 10, 13, 44 and 51 draw crossing diagonals. s = round(w - 1) is the last pixel index,
     * e.g. 3 for a 4-wide tile.
     */
    private static boolean drawLattice(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        Pen pen;

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        if (paint.getKind() == 13) {
            fillBorder(canvas, paint.getFillSource(), (int) w, (int) w);
            pen = new Pen(paint.getStrokeSource(), sw);
        } else {
            fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);
            pen = new Pen(paint.getFillSource(), sw);
        }

        int s = Math.round(w - 1);
        // Kinds 10 and 51 draw the full diagonal (0,0)-(s,s) and an anti-diagonal one pixel short
        // at both ends. For kind 10 that is (0,0)-(3,3) and (0,2)-(2,0).
        if (paint.getKind() == 10 || paint.getKind() == 51) {
            canvas.drawLine(pen, 0, 0, s, s);
            canvas.drawLine(pen, 0, s - 1, s - 1, 0);
        } else if (paint.getKind() == 13) {
            canvas.drawLine(pen, 0, 1, s - 1, s);
            canvas.drawLine(pen, 0, s, s, 0);
        } else {
            canvas.drawLine(pen, 0, 0, w + 0, w + 0);
            canvas.drawLine(pen, w + 0, 0, 0, w + 0);

            pen = new Pen(paint.getStrokeSource(), sw);
            for (float x = 1; x <= w; x += 2) {
                canvas.drawLine(pen, x, 0, x, w);
            }
        }

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 11 (8 by 8). The whole tile is filled with a nested kind 12 paint using the same
     * colours. Its SIZES row is 2 by 2, the diagonal checkerboard drawn by drawQuad.
     */
    private static boolean drawRing(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float diameter = (float) (Math.sqrt(10.0 * w * w / 628.3185307179587));

        Bitmap bitmap1px = new PixelBitmap((int) 2, (int) 2);
        if (bitmap1px == null) {
            return (false);
        }

        Graphics canvas = createCanvas(bmp, 1, false);

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);
        canvas.fillRectangle(new PatternPaint(12, paint.getFillSource(), paint.getStrokeSource()), 0, 0, w - 0, w - 0);

        GraphicsPath path = new GraphicsPath();

        SolidBrush brush = new SolidBrush(paint.getStrokeSource());
        path = new GraphicsPath();
        // Two stroke-coloured pixels are then punched into the checkerboard: at (1, w-1) and at
        // (w-3, 3), which is (1,7) and (5,3) for w = 8. The second y, w - 1 - (w - 3) + 1, is 3
        // for any w.
        path.addRectangle(1, w - 1, 1, 1);
        path.addRectangle(w - 1 - 2, w - 1 - (w - 1 - 2) + 1, (float) (1), (float) (1));
        canvas.fillPath(brush, path);

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 12 fills the top-left quarter, plus a w by w square from the centre that the bitmap
     * clips to the bottom-right quarter. With w = 2 this fills pixels (0,0) and (1,1): a one-pixel
     * checkerboard on the stroke background.
     */
    private static boolean drawQuad(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        SolidBrush brush = new SolidBrush(paint.getFillSource());
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(0, 0, w / 2.0f, w / 2.0f);
        path.addRectangle(w / 2.0f, w / 2.0f, w, w);
        canvas.fillPath(brush, path);

        canvas.dispose();

        return (true);
    }

    /**
     * Kinds 18 (4 wide, pen 1) and 22 (8 wide, pen 2) draw the main diagonal plus two parallel
     * diagonals shifted half a tile along x either way. For w = 4 they are (0,0)-(4,4),
     * (2,-2)-(6,2) and (-2,2)-(2,6).
     */
    private static boolean drawCrossArrows(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        Pen pen = new Pen(paint.getFillSource(), sw);
        canvas.drawLine(pen, 0, 0, w, w);
        canvas.drawLine(pen, w / 2.0f, -w / 2.0f, w + w / 2.0f, w - w / 2.0f);
        canvas.drawLine(pen, -w / 2.0f, w / 2.0f, w - w / 2.0f, w + w / 2.0f);

        canvas.dispose();

        return (true);
    }

    private static boolean drawBricks(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        SolidBrush brush = new SolidBrush(paint.getFillSource());
        Pen pen = new Pen(brush);
        GraphicsPath path = new GraphicsPath();
        // Kind 20 (4 by 4) fills two-pixel runs that step one pixel right per row: row 0 covers x
        // 0-1, row 1 x 1-2, row 2 x 2-3. Row 3 fills x 3 and x 0, its run wrapping past the right
        // edge.
        if (paint.getKind() == 20) {
            path.addRectangle(0, 0, 2, 1);
            path.addRectangle(1, 1, 2, 1);
            path.addRectangle(2, 2, 2, 1);
            path.addRectangle(0, 3, 1, 1);
            path.addRectangle(3, 3, 1, 1);
            canvas.fillPath(brush, path);
        } else {
            // Kind 21 strokes outlines instead of filling them. It draws two anti-diagonal
            // segments near the top-left corner and, with s = 3, a short segment (2,4)-(4,2)
            // across the bottom-right corner.
            path.addLine(0, 2, 2, 0);
            path.addLine(0, 3, 3, 0);
            path.closeFigure();
            int s = Math.round(w - 1);
            path.addLine(s - 1, s + 1, s + 1, s - 1);
            path.closeFigure();
            canvas.drawPath(pen, path);
        }

        canvas.dispose();

        return (true);
    }

    /**
     * Kinds 19 (4 by 4, pen 1) and 23 (8 by 8, pen 2). createPaintContext gives kind 23 its own
     * context, so its branch here runs only through a direct render().
     */
    private static boolean drawTriangle(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        Pen pen = new Pen(paint.getFillSource(), sw);
        if (paint.getKind() == 23) {
            int x = 0;
            int y = 0;
            int s = Math.round(w - 1);
            // For kind 23, s = 7. It draws the anti-diagonal twice, on x + y = 7 and x + y = 8,
            // plus stubs on x + y = 0 and x + y = 15 at the top-left and bottom-right corners.
            canvas.drawLine(pen, x, s, s + 1, y - 1);
            canvas.drawLine(pen, x - 1, x + 1, x + 1, y - 1);
            canvas.drawLine(pen, s, s + 1, s + 2, s - 1);
            canvas.drawLine(pen, 1, s, s + 1, 0);
        } else {
            // For kind 19 with w = 4, the lines run (4,-1)-(0,3) on x + y = 3 and (6,1)-(2,5) on x
            // + y = 7. They are the same diagonal one tile apart.
            canvas.drawLine(pen, (float) (0 + w / 2.0f + 1.0f + 1), -1, 0, (float) (0 + w / 2.0f + 1.0f));
            canvas.drawLine(pen, (float) (0 + w + 1.0f + 1), (float) (0 + w / 2.0f - 1), (float) (0 + w / 2.0f + 1.0f - 1), (float) (0 + w + 1.0f));
        }

        canvas.dispose();

        return (true);
    }

    /**
     * Kinds 30 and 31 use a 4-wide, 8-tall tile and draw one slanted line across w rows. Kind 31
     * draws (4,1)-(0,5) and kind 30 draws (0,2)-(4,6); the rows below stay background.
     */
    private static boolean drawWedge(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float h = getHeight(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) h);

        Pen pen = new Pen(paint.getFillSource(), sw);
        if (paint.getKind() == 31) {
            canvas.drawLine(pen, (float) (0 + w + 0.0f), (float) (0 + 1.0f + 0.0f), (float) (0 + 0.0f), (float) (0 + w + 1.0f));
        } else {
            canvas.drawLine(pen, (float) (0 + 0.0f), (float) (0 + 2.0f), (float) (0 + w), (float) (0 + w - 0.0f + 2.0f));
        }

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 32 (8 by 8) uses fixed bar and pen lengths of 4. It draws a 4-pixel horizontal bar at y
     * = 4/2 - 2 = 0 from x 0 to 3. It draws a second from x 4 to 8 at y = 8 - 2 - 2 = 4, so the
     * two halves sit staggered.
     */
    private static boolean drawBars(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float h = getHeight(paint);
        float sw = getStrokeWidth(paint);
        float penWidth = 4;
        float barWidth = 4;

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) h);

        Pen pen = new Pen(paint.getFillSource(), sw);
        canvas.drawLine(pen, 0, 0 + penWidth / 2.0f - 1 - 1, barWidth - 1, 0 + penWidth / 2.0f - 1 - 1);
        canvas.drawLine(pen, w - barWidth + 0, h - penWidth / 2.0f + 0 - 2, w, h - penWidth / 2.0f + 0 - 2);

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 33 is the transposed form of drawBars. It draws a vertical bar at x 0 from y 0 to 3 and
     * another at x 4 from y 4 to 8.
     */
    private static boolean drawColumns(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float h = getHeight(paint);
        float sw = getStrokeWidth(paint);
        float penWidth = 4;
        float barWidth = 4;

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) h);

        Pen pen = new Pen(paint.getFillSource(), sw);
        canvas.drawLine(pen, 0 + penWidth / 2.0f - 1 - 1, 0, 0 + penWidth / 2.0f - 1 - 1, 0 + barWidth - 0 - 1);
        canvas.drawLine(pen, w - penWidth / 2.0f + 0 - 2, h - barWidth + 0, w - penWidth / 2.0f + 0 - 2, h);

        canvas.dispose();

        return (true);
    }

    /**
     * Kinds 34 and 35 (both 8 by 8) fill small squares in the fill colour. Kind 35 uses 1.5-pixel
     * squares, the others 1-pixel ones.
     */
    private static boolean drawStars(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float r = paint.getKind() == 35 ? 1.5f : 1.0f;

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        SolidBrush brush = new SolidBrush(paint.getFillSource());
        GraphicsPath path = new GraphicsPath();
        if (paint.getKind() != 35) {
            // For w = 8 the dots sit at (0,0), (1,2), (3,4), (2,6), (4,1), (6,3), (7,5) and (5,7).
            // Each row and each column holds exactly one.
            path.addRectangle(0, 0, r, r);
            path.addRectangle(w / 8.0f, w / 4.0f, r, r);
            path.addRectangle(w * 3.0f / 8.0f, w / 2.0f, r, r);
            path.addRectangle(w / 4.0f, w * 3.0f / 4.0f, r, r);
            path.addRectangle(w / 2.0f, w / 8.0f, r, r);
            path.addRectangle(w * 3.0f / 4.0f, w * 3.0f / 8.0f, r, r);
            path.addRectangle(w * 7.0f / 8.0f, w * 5.0f / 8.0f, r, r);
            path.addRectangle(w * 5.0f / 8.0f, w * 7.0f / 8.0f, r, r);
        } else {
            // Kind 35 places nine squares. Those starting at -w/8 = -1 straddle the top or left
            // edge, so only part of each falls inside the tile.
            path.addRectangle(-w / 8.0f, -w / 8.0f, r, r);
            path.addRectangle(-w / 8.0f, w - 1, r, r);
            path.addRectangle(w / 4.0f, 0, r, r);
            path.addRectangle(w * 3.0f / 8.0f, w / 2.0f - 1, r, r);
            path.addRectangle(w / 2.0f, w * 3.0f / 4.0f, r, r);
            path.addRectangle(w - 1, w - 1, r, r);
            path.addRectangle(w * 3.0f / 4.0f, w * 3.0f / 8.0f - 1, r, r);
            path.addRectangle(0, w * 5.0f / 8.0f - 1, r, r);
            path.addRectangle(w - 1, -w / 8.0f, r, r);
        }
        canvas.fillPath(brush, path);

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 36 uses an 8-wide, 4-tall tile. For w = 8, h = 4 the first line runs (0,0)-(4,4), using
     * h for both ends, and the second (7,0)-(4,3).
     */
    private static boolean drawSquares(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float h = getHeight(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) h);

        Pen pen = new Pen(paint.getFillSource(), sw);
        canvas.drawLine(pen, 0, 0, (float) (0 + h + 0.0f), (float) (0 + h + 0.0f));
        canvas.drawLine(pen, (float) (0 + w - 1.0f + 0.0f), (float) (0 + 0.0f), (float) (0 + h - 0.0f), (float) (0 + h + 0.0f - 1.0f));

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 37 has a 4.5 SIZES height: the bitmap is 8 by 4 after truncation, while h stays 4.5 in
     * the point math. So (int)(h - 1) gives 3 and (int)(h / 2) gives 2.
     */
    private static boolean drawZigzag(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float h = getHeight(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) h);

        Pen pen = new Pen(paint.getFillSource(), sw);

        // translateTransform accumulates. The first offset (6,0) puts the polyline
        // (1,1),(2,3),(4,2) at (7,1),(8,3),(10,2). After -w the net offset is (-2,0), and the same
        // polyline lands at (-1,1),(0,3),(2,2), one tile further left.
        canvas.translateTransform(w - 2, 0);
        canvas.drawLines(pen, new IntPoint[]{
                new IntPoint(1, 1),
                new IntPoint((int) (0 + w / 4.0), (int) (0 + h + 0.0f - 1.0f)),
                new IntPoint((int) (0 + w / 2.0), (int) (0 + h / 2.0))});

        canvas.translateTransform(-w, 0);
        canvas.drawLines(pen, new IntPoint[]{
                new IntPoint(1, 1),
                new IntPoint((int) (0 + w / 4.0), (int) (0 + h + 0.0f - 1.0f)),
                new IntPoint((int) (0 + w / 2.0), (int) (0 + h / 2.0))});

        // Still at the net (-2,0) offset, this polyline continues the zigzag through
        // (2,2),(4,1),(5,2).
        canvas.drawLines(pen, new IntPoint[]{
                new IntPoint((int) (0 + w / 2.0), (int) (0 + h / 2.0)),
                new IntPoint((int) (0 + w * 3.0f / 4.0), 1),
                new IntPoint((int) (0 + w - 1.0), (int) (0 + h - 1.0 + 0.0f - 1.0))});

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 38 (8 by 8) draws the anti-diagonal (0,7)-(7,0) and only the lower half of the main
     * diagonal, (4,4)-(8,8).
     */
    private static boolean drawDiagonalCross(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        Pen pen = new Pen(paint.getFillSource(), sw);
        canvas.drawLine(pen, 0, (float) (0 + w + 0.0f - 1.0f), (float) (0 + w + 0.0f - 1.0f), 0);
        canvas.drawLine(pen, (float) (0 + w / 2.0f + 0.0f), (float) (0 + w / 2.0f + 0.0f), (float) (0 + w + 0.0f), (float) (0 + w + 0.0f));

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 39 (8 by 8) draws row 0 and row w/2 across the full width. It joins them with a
     * vertical at column 0 in the top half and at column w/2 in the bottom half, so the verticals
     * alternate by half a tile.
     */
    private static boolean drawCrossHatch(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        Pen pen = new Pen(paint.getFillSource(), sw);
        canvas.drawLine(pen, (float) (0 + w + 0.0f), 0, 0, 0);
        canvas.drawLine(pen, 0, 0, 0, (float) (0 + w / 2.0f + 0.0f));
        canvas.drawLine(pen, 0, (float) (0 + w / 2.0f + 0.0f), (float) (0 + w + 0.0f), (float) (0 + w / 2.0f + 0.0f));
        canvas.drawLine(pen, (float) (0 + w / 2.0f + 0.0f), (float) (0 + w / 2.0f + 0.0f), (float) (0 + w / 2.0f + 0.0f), (float) (0 + w + 0.0f));

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 40 (8 by 8) draws six segments with a dashed pen. For w = 8 they are (0,4)-(4,0),
     * (4,0)-(8,4), (6,2)-(0,8), (0,0)-(2,2), (2,6)-(4,8) and (8,8)-(4,4).
     */
    private static boolean drawSwirl(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);
        float[] dashes = new float[]{0.5f};

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        Pen pen = new Pen(paint.getFillSource(), sw);
        pen.setDashPattern(dashes);
        canvas.drawLine(pen, 0, (float) (0 + w / 2.0f + 0.0f), (float) (0 + w / 2.0f + 0.0f), 0);
        canvas.drawLine(pen, (float) (0 + w / 2.0f + 0.0f), 0, (float) (0 + w + 0.0f), (float) (0 + w / 2.0f + 0.0f));
        canvas.drawLine(pen, (float) (0 + w * 3.0f / 4.0f + 0.0f), (float) (0 + w / 4.0f + 0.0f), 0, (float) (0 + w + 0.0f));
        canvas.drawLine(pen, 0, 0, (float) (0 + w / 4.0f + 0.0f), (float) (0 + w / 4.0f + 0.0f));
        canvas.drawLine(pen, (float) (0 + w / 4.0f + 0.0f), (float) (0 + w * 3.0f / 4.0f + 0.0f), (float) (0 + w / 2.0f + 0.0f), (float) (0 + w + 0.0f));
        canvas.drawLine(pen, (float) (0 + w + 0.0f), (float) (0 + w + 0.0f), (float) (0 + w / 2.0f + 0.0f), (float) (0 + w / 2.0f + 0.0f));

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 41 (8 by 8). It fills the top half with the kind 12 checkerboard paint, the bottom-left
     * quarter with the fill colour and the bottom-right quarter with the stroke colour.
     */
    private static boolean drawNested(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        PatternPaint inner;

        Bitmap bitmap1px = new PixelBitmap((int) 2, (int) 2);
        if (bitmap1px == null) {
            return (false);
        }

        Graphics canvas = createCanvas(bmp, 1, false);
        // The 2 by 2 bitmap made above is disposed before this early return.
        if (canvas == null) {
            bitmap1px.dispose();
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        inner = new PatternPaint(12, paint.getFillSource(), paint.getStrokeSource());
        GraphicsPath path = new GraphicsPath();

        path.addRectangle(0, 0, w, w / 2.0f);
        canvas.fillPath(inner, path);

        SolidBrush brush2 = new SolidBrush(paint.getFillSource());
        path = new GraphicsPath();
        path.addRectangle(0, w / 2.0f, w / 2.0f, w / 2.0f);
        canvas.fillPath(brush2, path);

        SolidBrush brush1 = new SolidBrush(paint.getStrokeSource());
        path = new GraphicsPath();
        path.addRectangle(w / 2.0f, w / 2.0f, w / 2.0f, w / 2.0f);
        canvas.fillPath(brush1, path);

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 42 (8 by 8) fills three-pixel chevrons in the pen's colour; the pen is built only to
     * supply that colour.
     */
    private static boolean drawSpikes(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        Pen pen = new Pen(paint.getFillSource(), sw);

        float x0 = 0 + w / 8.0f;
        float y0 = 0 + w / 8.0f;
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x0, y0, 1, 1);
        path.addRectangle(x0 + 1, y0 + 1, 1, 1);
        path.addRectangle(x0, y0 + 2, 1, 1);
        float x1 = -2;
        float y1 = w - 1;
        path.addRectangle(x1, y1, 1, 1);
        path.addRectangle(x1 - 1, y1 - 1, 1, 1);
        path.addRectangle(x1, y1 - 2, 1, 1);
        float x2 = -2 + w;
        float y2 = w - 1;
        path.addRectangle(x2, y2, 1, 1);
        path.addRectangle(x2 - 1, y2 - 1, 1, 1);
        path.addRectangle(x2, y2 - 2, 1, 1);
        // After the +2 shift the groups sit at (3,1),(4,2),(3,3), at (0,7),(-1,6),(0,5) and at
        // (8,7),(7,6),(8,5). The last two are one shape w apart. Clipping keeps (0,5) and (0,7)
        // from one and (7,6) from the other, so the chevron joins across the left and right edges.
        path.transform(new AffineMatrix(1, 0, 0, 1, 2, 0));
        SolidBrush brush = new SolidBrush(pen.getColor());
        canvas.fillPath(brush, path);

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 52 (8 by 8): x = y = w/2 - 1 = 3. It fills the closed quadrilateral (0,3), (3.5,-0.5),
     * (6.5,3.5), (3.5,6.5), a diamond in the fill colour, with antialiasing off.
     */
    private static boolean drawBurst(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float h = getHeight(paint);

        Graphics canvas = createCanvas(bmp, 0, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) h);

        SolidBrush brush = new SolidBrush(paint.getFillSource());
        GraphicsPath path = new GraphicsPath();
        float x = w / 2.0f - 1;
        float y = x;
        FloatPoint[] points = {
                new FloatPoint(0.0f, y),
                new FloatPoint(x + 0.5f, -0.5f),
                new FloatPoint(x * 2 + 0.5f, y + 0.5f),
                new FloatPoint(x + 0.5f, y * 2 + 0.5f)
        };
        path.addLines(points);
        path.closeFigure();
        canvas.fillPath(brush, path);

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 45 (8 by 8) draws four short fill-coloured strokes near the top edge, then an arc.
     */
    private static boolean drawClip(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        Pen pen = new Pen(paint.getFillSource(), sw);

        canvas.drawLine(pen, -1, 0, (float) (0 + w / 4.0f + 0.0f) - 0, (float) (0 + w / 4.0f + 0.0f) + 1);
        canvas.drawLine(pen, 3, 3, (float) (0 + w / 4.0f + 0.0f) + 2, (float) (0 + w / 4.0f + 0.0f) + 2);

        canvas.drawLine(pen, (float) (-2 + w), (float) (0 + 0.0f), (float) (0 + w), (float) (0 + 0.0f));

        canvas.drawLine(pen, (float) (0 + w * 3.0f / 4.0f + 0.0f) - 3, (float) (0 + w / 4.0f + 0.0f) + 1, (float) (0 + w + 0.0f) - 2, 0);

        // s = round(sqrt(2) * 4) = round(5.657) = 6. The arc's 12 by 12 bounding box starts at
        // (-5, 2), centred at (1, 8) on the bottom edge, and covers the 45-degree span starting at
        // -45.
        float s = Math.round((float) Math.sqrt(2) * (w / 2.0f));
        canvas.drawArc(pen, -s + 1, (int) w - s, s * 2, s * 2, -45, 45);

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 46 (4 by 4) uses the fill colour as background and the stroke colour for two half-width
     * bars.
     */
    private static boolean drawEdges(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getFillSource(), (int) w, (int) w);

        SolidBrush brush = new SolidBrush(paint.getStrokeSource());
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(0, w / 4.0f, w / 2.0f, w / 4.0f);
        path.addRectangle(w / 2.0f, w * 3.0f / 4.0f, w / 2.0f, w / 4.0f);
        // Shifted left by 1, the bars fill row 1 at x 0 and row 3 at x 1-2. The second shift by w
        // gives a net +3, so row 1 gets x 3, the part cut off at the left edge. The row 3 copy at
        // x 5 falls outside.
        path.transform(new AffineMatrix(1, 0, 0, 1, -1, 0));
        canvas.fillPath(brush, path);
        path.transform(new AffineMatrix(1, 0, 0, 1, w, 0));
        canvas.fillPath(brush, path);

        canvas.dispose();

        return (true);
    }

    /**
     * Kind 47 (8 by 8) stamps six drawPlus shapes of size 5. They sit at (-1,4), (-1,-4), (3,8),
     * (-5,0), (3,0) and (-5,8), stepped by s - 1 = 4, half a tile. Pairs 8 apart are the same
     * shape one tile away, so a piece clipped at one edge appears at the opposite edge.
     */
    private static boolean drawDots(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);
        float sw = getStrokeWidth(paint);
        float r = w / 4.0f + 0.5f;

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        int s = 5;
        int x = -1;
        int y = 4;
        Pen pen = new Pen(paint.getFillSource());
        drawPlus(canvas, pen, x, y, s);
        drawPlus(canvas, pen, x, y - 2 * (s - 1), s);
        drawPlus(canvas, pen, x + (s - 1), y + (s - 1), s);
        drawPlus(canvas, pen, x - (s - 1), y - (s - 1), s);
        drawPlus(canvas, pen, x + (s - 1), y - (s - 1), s);
        drawPlus(canvas, pen, x - (s - 1), y + (s - 1), s);

        return (true);
    }

    /**
     * Draws seven one-pixel strokes relative to (x,y), spanning columns x+1 to x+s and rows y to
     * y+s-1. For s = 5: row y covers x+2..x+4, columns x+1, x+4 and x+5 cover rows y+1..y+3, and
     * rows y+2..y+4 cover x+2..x+4.
     */
    private static void drawPlus(Graphics canvas, Pen pen, int x, int y, int s) {
        canvas.drawLine(pen, x + 2, y, x + s - 1, y);
        canvas.drawLine(pen, x + 1, y + 1, x + 1, y + s - 2);
        canvas.drawLine(pen, x + s, y + 1, x + s, y + s - 2);
        canvas.drawLine(pen, x + 2, y + s - 1, x + s - 1, y + s - 1);
        canvas.drawLine(pen, x + 2, y + s - 2, x + s - 1, y + s - 2);
        canvas.drawLine(pen, x + 2, y + s - 3, x + s - 1, y + s - 3);
        canvas.drawLine(pen, x + s - 1, y + 1, x + s - 1, y + s - 2);
    }

    /**
     * Kinds 49 (4 by 4) and 50 (8 by 8) fill two c by c squares in the fill colour, at (0,0) and
     * (c,c) with c = w/2, forming a two-square checkerboard.
     */
    private static boolean drawHatchLines(Bitmap bmp, PatternPaint paint) {
        float w = getWidth(paint);

        Graphics canvas = createCanvas(bmp, 1, false);
        if (canvas == null) {
            return (false);
        }

        fillBorder(canvas, paint.getStrokeSource(), (int) w, (int) w);

        SolidBrush brush = new SolidBrush(paint.getFillSource());
        float c = w / 2.0f;
        // Kind 49 shifts the pair up-left by one pixel. The later translations accumulate to
        // offsets (3,-1), (3,3) and (-1,3) for w = 4. The row and column pushed off the top and
        // left thus reappear at the bottom and right.
        if (paint.getKind() == 49) {
            canvas.translateTransform(-1, -1);
        }
        canvas.fillRectangle(brush, 0, 0, c, c);
        canvas.fillRectangle(brush, c, c, c, c);
        if (paint.getKind() == 49) {
            canvas.translateTransform(w, 0);
            canvas.fillRectangle(brush, 0, 0, c, c);
            canvas.fillRectangle(brush, c, c, c, c);
            canvas.translateTransform(0, w);
            canvas.fillRectangle(brush, 0, 0, c, c);
            canvas.fillRectangle(brush, c, c, c, c);
            canvas.translateTransform(-w, 0);
            canvas.fillRectangle(brush, 0, 0, c, c);
            canvas.fillRectangle(brush, c, c, c, c);
        }

        canvas.dispose();

        return (true);
    }

    /**
     * Returns a new tile bitmap on each call, or null when the kind's routine returns false.
     */
    public Bitmap render() {
        return (renderTile(this));
    }

    /**
     * A null paint throws ArgumentException. Any TransformedPaint that is not a PatternPaint fails
     * the cast with ClassCastException.
     */
    private static Bitmap renderTile(TransformedPaint paint) {
        PatternPaint p;

        if (paint == null) {
            throw new ArgumentException();
        }

        boolean result = false;

        p = (PatternPaint) paint;
        // Sizes are truncated to int, so 4.9, 4.2 and 4.5 all become 4. The draw routines still
        // use the fractional values.
        int w = (int) getWidth(p);
        int h = (int) getHeight(p);

        // 2498570 is the 32 bpp ARGB pixel format.
        Bitmap bmp = new PixelBitmap(w, h, 2498570);
        if (bmp == null) {
            return (null);
        }

        // Several kinds share one routine that then branches on the kind itself. Every kind from 0
        // to 52 has a case here.
        switch (p.getKind()) {
            case 1:
            case 24:
            case 26:
            case 28:
                result = drawOffsetLine(bmp, p);
                break;
            case 2:
                result = drawCross(bmp, p);
                break;
            case 12:
                result = drawQuad(bmp, p);
                break;
            case 43:
            case 4:
            case 48:
                result = drawGridLines(bmp, p);
                break;
            case 3:
                result = drawDiagonal(bmp, p);
                break;
            case 10:
            case 51:
            case 13:
            case 44:
                result = drawLattice(bmp, p);
                break;
            case 11:
                result = drawRing(bmp, p);
                break;
            case 50:
            case 49:
                result = drawHatchLines(bmp, p);
                break;
            case 0:
            case 25:
            case 27:
            case 29:
                result = drawBoxed(bmp, p);
                break;
            case 36:
                result = drawSquares(bmp, p);
                break;
            case 31:
            case 30:
                result = drawWedge(bmp, p);
                break;
            case 20:
            case 21:
                result = drawBricks(bmp, p);
                break;
            case 5:
                result = drawCircle(bmp, p);
                break;
            case 52:
                result = drawBurst(bmp, p);
                break;
            case 8:
            case 9:
            case 17:
            case 16:
            case 6:
            case 7:
            case 14:
            case 15:
                result = drawArrowMarker(bmp, p);
                break;
            case 18:
            case 22:
                result = drawCrossArrows(bmp, p);
                break;
            case 32:
                result = drawBars(bmp, p);
                break;
            case 33:
                result = drawColumns(bmp, p);
                break;
            case 35:
            case 34:
                result = drawStars(bmp, p);
                break;
            case 37:
                result = drawZigzag(bmp, p);
                break;
            case 47:
                result = drawDots(bmp, p);
                break;
            case 45:
                result = drawClip(bmp, p);
                break;
            case 46:
                result = drawEdges(bmp, p);
                break;
            case 19:
            case 23:
                result = drawTriangle(bmp, p);
                break;
            case 42:
                result = drawSpikes(bmp, p);
                break;
            case 41:
                result = drawNested(bmp, p);
                break;
            case 38:
                result = drawDiagonalCross(bmp, p);
                break;
            case 39:
                result = drawCrossHatch(bmp, p);
                break;
            case 40:
                result = drawSwirl(bmp, p);
                break;
            default:
                result = false;
                break;
        }

        // On failure the bitmap is disposed before null is returned, so callers never receive a
        // partly drawn tile.
        if (!result) {
            bmp.dispose();
            return (null);
        }

        return (bmp);
    }
}
