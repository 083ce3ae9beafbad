/*
 * Builds a repeating tile pattern, chosen by an integer kind and drawn in a foreground (primary)
 * and a background (secondary) color, and exposes it as an AWT paint. createPaintContext hands
 * kinds 2, 3, 5 and 23 to their own context classes built from this brush. For every other kind it
 * folds any stored matrix into the device transform, calls render, and wraps the tile in a
 * TextureBrush whose paint produces the context. render goes through createImage, which sizes a
 * bitmap from the kind's shapeParams row and dispatches to one render helper. Each helper paints
 * the background over the whole tile, then draws lines, rectangles or paths on top; if a helper
 * returns false, the bitmap is disposed and null is returned.
 */
package com.belvovio.metadata.internal.lib.imaging.drawing.internal.paths;

import com.belvovio.metadata.internal.lib.imaging.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.BitmapImage2;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.CachedFont;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.Color2;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.FloatPoint;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.GraphicsContext;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.ImageCodec;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.IntPoint;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.IntRectangle;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.Pen;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.TextureBrush;
import com.belvovio.metadata.internal.lib.imaging.drawing.internal.primitives.TransformablePaint;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/// <summary>
/// Pattern brush that renders a small tile of the given kind in a foreground and a background color.
/// </summary>
public final class RectangleF2 extends TransformablePaint {
    /**
     * Indexes the rows of shapeParams, so it must lie in 0..52, and selects both the render helper
     * in createImage and the special contexts in createPaintContext.
     */
    private final int kind;
    /**
     * Filled through copyTo by the constructor; getPrimary hands out this field itself rather than
     * a new object.
     */
    private final Color2 primary = new Color2();
    private final Color2 secondary = new Color2();
    private static final float DRAW_OFFSET_X = 0.0F;
    private static final float DRAW_OFFSET_Y = 0.0F;
    private static final int QUALITY_LEVEL = 7;
    private static final int DEFAULT_RENDER_HINT = 1;

    /// <summary>
    /// Initializes a new instance with the specified pattern kind and foreground color.
    /// </summary>
    /// <param name="textureKind">Pattern kind</param>
    /// <param name="primaryColor">Foreground color</param>
    public RectangleF2(int textureKind, Color2 primaryColor) {
        // The background comes from Color2.defaultColor(); both colors then pass through the
        // three-argument constructor.
        this(textureKind, primaryColor.copy(), Color2.defaultColor().copy());
    }

    /// <summary>
    /// Initializes a new instance with the specified pattern kind, foreground and background colors.
    /// </summary>
    /// <param name="textureKind">Pattern kind</param>
    /// <param name="primaryColor">Foreground color</param>
    /// <param name="secondaryColor">Background color</param>
    public RectangleF2(int textureKind, Color2 primaryColor, Color2 secondaryColor) {
        // The kind is not range-checked here; a value outside 0..52 first fails when sizeOf
        // indexes shapeParams, with an ArrayIndexOutOfBoundsException.
        kind = textureKind;
        // Calling copyTo on a null color argument throws NullPointerException, so both colors must
        // be non-null.
        primaryColor.copyTo(primary);
        secondaryColor.copyTo(secondary);
    }

    /// <summary>
    /// Background color.
    /// </summary>
    public Color2 getSecondary() {
        // Returns the field itself, so the caller sees the same object the render helpers read.
        return secondary;
    }

    /// <summary>
    /// Foreground color.
    /// </summary>
    public Color2 getPrimary() {
        return primary;
    }

    /// <summary>
    /// Pattern kind.
    /// </summary>
    public int getKind() {
        return kind;
    }

    /// <summary>
    /// Creates a copy of the pattern brush.
    /// </summary>
    @Override
    public Object deepClone() {
        // Only the kind and the two colors are handed to the new instance.
        return new RectangleF2(kind, primary.copy(), secondary.copy());
    }

    /**
     * Gets the paint of the foreground color.
     *
     * @return Foreground paint.
     */
    @Override
    public Paint getPaint() {
        // Gives the plain foreground paint from Color2, not the tile pattern.
        return primary.toPaint();
    }

    /**
     * Creates paintContext for rendered texture.
     *
     * @return Paint context for rendered texture.
     */
    @Override
    protected PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Kinds 2, 3, 5 and 23 return early with their own PaintContext built from this brush. No
        // tile is rendered for them and the stored matrix is not applied to xform.
        if (getKind() == 2) {
            return new PointF2(this);
        }

        if (getKind() == 3) {
            return new LayoutOptions(this);
        }

        if (getKind() == 5) {
            return new CheckerPaint(this);
        }

        if (getKind() == 23) {
            return new BendPaint(this);
        }

        // For all other kinds, the base class's matrix is combined into xform before the texture
        // context is made, so the tile is laid out in the transformed space.
        if (getTransformState().hasMatrix()) {
            Matrix2D.applyTo(xform, getTransformState().getMatrix(), 1);
        }

        // Rasterises a fresh tile bitmap each time a context is created.
        ImageCodec image = render();

        // The source rectangle spans the whole tile from (0,0) to its width and height, so the
        // pattern repeats at tile size. For example, kind 9 repeats every 4 by 2 pixels.
        Paint paint = new TextureBrush(image, 0, new IntRectangle(0, 0, image.getWidth(), image.getHeight())).toPaint();
        return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Opens a drawing context on the tile bitmap with antialiasing switched on or off by aaOn.
     * Among the helpers, only renderCrossHatch, renderDoubleRing and renderChecks pass true.
     */
    private static GraphicsContext createGraphics(ImageCodec bk, int hint, boolean aaOn) {
        GraphicsContext g = GraphicsContext.create(bk);
        if (aaOn == false) {
            g.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            g.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        return g;
    }

    private static void fillBackground(GraphicsContext g, Color2 bkc, int width, int height) {
        // Starts at (-1,-1) with width+1 and height+1. For an 8-by-8 tile the fill covers -1
        // through 8 on each axis, which includes the full pixel columns and rows 0 through 7. A
        // CachedFont made from the color is the fill.
        g.fillRectangle(new CachedFont(bkc), -1, -1, width + 1, height + 1);
    }

    private static float sizeOf(RectangleF2 rt) {
        // Column 0 of the kind's row is the tile width, which most helpers also use as the side of
        // a square tile. Kinds outside the 53 rows throw ArrayIndexOutOfBoundsException.
        return (float) shapeParams[rt.getKind()][0];
    }

    private static float heightOf(RectangleF2 rt) {
        // Column 1 is the tile height. It differs from the width only for kinds 7, 9, 14, 16, 30,
        // 31, 36 and 37; for example, kind 37 gives 8 by 4.5.
        return (float) shapeParams[rt.getKind()][1];
    }

    private static float scaleOf(RectangleF2 rt) {
        // Column 2 is the pen width: 2 for kinds 22, 23, 28 and 29, and 1 for all the rest.
        return (float) shapeParams[rt.getKind()][2];
    }

    /**
     * Kinds 0, 25, 27 and 29 draw one horizontal line across the tile at y = scale - 1. Kind 0
     * (size 8, scale 1) draws a 1-pixel line from (0,0) to (8,0). Kind 29 (size 4.2, scale 2)
     * draws a 2-pixel-wide line at y = 1.
     */
    private static boolean renderBox(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        // The cast truncates in the same way as the bitmap size in createImage. For example, 4.9
        // becomes 4, so the fill matches the 4-by-4 bitmap.
        fillBackground(g, rt.getSecondary(), (int) size, (int) size);

        float rv = scale;
        g.drawLine(new Pen(rt.getPrimary(), rv), 0f, scale - 1f, size, scale - 1f);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kinds 1, 24, 26 and 28 draw one vertical line down the tile.
     */
    private static boolean renderTicks(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        // Kind 26 puts the line at x = scale rather than scale - 1. With size 2 and scale 1 that
        // is column 1, the right column, while kind 1 uses column 0.
        if (rt.getKind() == 26) {
            g.drawLine(new Pen(rt.getPrimary(), scale), scale - 0f, 0f, scale - 0f, size + 0f);
        } else {
            g.drawLine(new Pen(rt.getPrimary(), scale), scale - 1f, 0f, scale - 1f, size + 0f);
        }

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Used for kind 2, which createPaintContext handles separately, so this tile only comes from a
     * direct render call. It draws three antialiased diagonal strokes.
     */
    private static boolean renderCrossHatch(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, true);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        // With size 8, (int)(size/2) is 4. The first line runs from (0,0) to (7,7) and the second
        // from (6,-2) to (12,4).
        g.drawLine(new Pen(rt.getPrimary(), scale), 0f, (int) (size / 2) - 1 - 3, (int) (size / 2) + 2 + 1, size - 2 + 1);
        g.drawLine(new Pen(rt.getPrimary(), scale), (int) (size / 2) - 1 + 3, -2f, size + 4, (int) (size / 2) - 0);

        // Math.round(10) gives offset -10 for size 8. With step 1, the third line runs from
        // (-9,-1) to (1,9), so only its lower end reaches the tile's left edge.
        int offset = -Math.round(size + 2);
        int step = 1;

        g.drawLine(new Pen(rt.getPrimary(), scale), (int) (size / 2) - 1 - 2 + offset, -2 + step, size + 3 + offset,
                (int) (size / 2) + 4 + step);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Used for kind 3, which createPaintContext handles separately, so this tile only comes from a
     * direct render call. Antialiasing is on.
     */
    private static boolean renderDoubleRing(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        double scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, true);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        float m = size - 1;
        // For size 8, m is 7 and this stroke is the anti-diagonal x + y = 7. The two short strokes
        // below lie on x + y = -1 and x + y = 15, which is the same diagonal shifted one tile left
        // and one tile right.
        g.drawLine(new Pen(rt.getPrimary(), (float) scale), 0f, m, m, 0f);
        g.drawLine(new Pen(rt.getPrimary(), (float) scale), -1, 0, 1, -2);
        g.drawLine(new Pen(rt.getPrimary(), (float) scale), m - 1f, m + 2f, m + 1f, m);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kinds 4, 43 and 48 share this helper. Kind 43 takes the square-outline branch; the others
     * draw two edge lines.
     */
    private static boolean renderDashes(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        double scale = scaleOf(rt);
        float[] dashPattern = new float[]{1f, 1f};

        boolean pen2Style = rt.getKind() == 43;

        GraphicsContext g = createGraphics(bk, pen2Style ? 0 : 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);

        Pen pen = new Pen(rt.getPrimary(), (float) scale);

        float m = size - 1;
        // Kind 43 outlines four squares of side m, each shifted two more pixels up and left
        // (offsets -1, -3, -5 and -7). It then fills a primary square of side m from (1,1).
        if (pen2Style == true) {

            g.drawRectangle(pen, -1, -1, m, m);
            g.drawRectangle(pen, -3, -3, m, m);
            g.drawRectangle(pen, -5, -5, m, m);
            g.drawRectangle(pen, -7, -7, m, m);

            g.fillRectangle(new CachedFont(rt.getPrimary()), 1f, 1f, m, m);

        } else {
            // Draws the top and left edges from the origin. For kind 4 (size 8, so m is 7), these
            // run from (0,0) to (7,0) and from (0,0) to (0,7); kind 48 uses m = 3.2.
            g.drawLine(pen, 0f, 0f, m, 0f);
            g.drawLine(pen, 0f, 0f, 0f, m);
        }

        // Release graphics resources.
        g.dispose();

        return true;
    }

    /**
     * Kind 5 draws an antialiased X, but createPaintContext handles kind 5 separately, so this
     * tile only comes from a direct render call.
     */
    private static boolean renderChecks(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, true);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);

        Pen pen = new Pen(rt.getPrimary(), scale);
        g.drawLine(pen, 0f, 0f, size, size);
        // If the truncated size is even, the second diagonal starts at size - 1; if it is odd, it
        // starts at size. Kind 5 has size 8, so the line runs from (7,0) to (0,7).
        float m = (((int) size) % 2) == 0 ? size - 1 : size;
        g.drawLine(pen, m, 0f, 0f, m);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kinds 6 to 9 and 14 to 17 draw two 1-by-1 dots on a size-by-height tile.
     */
    private static boolean renderArcs(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float height = heightOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        CachedFont bg = null;

        // Kinds 6 to 9 draw primary dots on a secondary background. The remaining kinds swap the
        // two colors.
        switch (rt.getKind()) {
            case 6:
            case 7:
            case 8:
            case 9:
                fillBackground(g, rt.getSecondary(), (int) size, (int) height);
                bg = new CachedFont(rt.getPrimary());
                break;

            default:
                fillBackground(g, rt.getPrimary(), (int) size, (int) height);
                bg = new CachedFont(rt.getSecondary());
                break;
        }

        GraphicsPath path = new GraphicsPath();
        // small quad drawing.
        path.addRectangle(0f, 0f, 1f, 1f);
        // The second dot sits at the tile's centre. For kind 9 (4 by 2) that is (2,1), so the dots
        // form a diagonal lattice.
        path.addRectangle(size / 2, height / 2, 1f, 1f);

        // Kind 16 moves both dots 3 pixels to the right before filling.
        if (rt.getKind() == 16) {
            Matrix2D mt = new Matrix2D(1f, 0f, 0f, 1f, 3f, 0f);
            path.transform(mt);
        }

        // Kind 17 fills the dots moved up by 1, then fills again after a further move down by
        // height. The second pass therefore lands a tile lower, and the dots cut off at the top
        // are also drawn inside the tile's lower part.
        if (rt.getKind() == 17) {
            Matrix2D mt = new Matrix2D(1f, 0f, 0f, 1f, 0f, -1f);
            path.transform(mt);
            g.fillPath(bg, path);

            mt = new Matrix2D(1f, 0f, 0f, 1f, 0f, height);
            path.transform(mt);
            g.fillPath(bg, path);
        } else {
            g.fillPath(bg, path);
        }

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kinds 10, 13, 44 and 51 draw diagonals. Kind 13 swaps the colors, drawing secondary lines on
     * a primary background.
     */
    private static boolean renderGrid(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        Pen pen = null;

        if (rt.getKind() == 13) {
            fillBackground(g, rt.getPrimary(), (int) size, (int) size);
            pen = new Pen(rt.getSecondary(), scale);
        } else {
            fillBackground(g, rt.getSecondary(), (int) size, (int) size);
            pen = new Pen(rt.getPrimary(), scale);
        }

        // With size 4, m is 3. Kinds 10 and 51 draw from (0,0) to (3,3) and from (0,2) to (2,0).
        // Kind 13 draws from (0,1) to (2,3) and from (0,3) to (3,0).
        int m = Math.round(size - 1);

        if (rt.getKind() == 10 || rt.getKind() == 51) {
            g.drawLine(pen, 0, 0, m, m);
            g.drawLine(pen, 0, m - 1, m - 1, 0);
        } else if (rt.getKind() == 13) {
            g.drawLine(pen, 0, 1, m - 1, m);
            g.drawLine(pen, 0, m, m, 0);
        } else {
            // The remaining kind, 44 (size 8), draws a corner-to-corner X. Secondary vertical
            // lines at x = 1, 3, 5 and 7 are then drawn over it.
            g.drawLine(pen, 0f, 0f, size + 0f, size + 0f);
            g.drawLine(pen, size + 0f, 0f, 0f, size + 0f);

            pen = new Pen(rt.getSecondary(), scale);
            for (float x = 1f; x <= size; x += 2f) {
                g.drawLine(pen, x, 0f, x, size);
            }
        }

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kind 11 fills the whole tile with a nested brush of kind 12, so the tile's pixels come from
     * renderCorner's 2-by-2 checker. It then paints two secondary 1-by-1 dots over that fill.
     */
    private static boolean renderTwoBars(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scl = 2f;
        float ofs = (float) Math.sqrt(10.0 * size * size / (Math.PI * 2 * 100));

        ImageCodec submap = new BitmapImage2((int) scl, (int) scl);
        if (submap == null) return false;

        GraphicsContext g = createGraphics(bk, 1, false);
        fillBackground(g, rt.getSecondary(), (int) size, (int) size);

        // 1st layer
        RectangleF2 twin = new RectangleF2(12, rt.getPrimary(), rt.getSecondary());
        g.fillRectangle(twin, 0f, 0f, size, size);

        GraphicsPath path = new GraphicsPath();
        CachedFont br = new CachedFont(rt.getSecondary());

        path = new GraphicsPath();
        // For size 8, p is 7, so the two dots land at (1,7) and (5,3).
        float p = size - 1f;
        path.addRectangle(1f, p, 1f, 1f);
        path.addRectangle(p - 2f, p - (p - 2f) + 1f, 1f, 1f);
        g.fillPath(br, path);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kind 12 (size 2) fills a half-size square at the origin and another from (1,1). This gives a
     * 2-by-2 checkerboard; the second square extends past the bitmap.
     */
    private static boolean renderCorner(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);

        CachedFont brush = new CachedFont(rt.getPrimary());
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(0f, 0f, size / 2f, size / 2f);
        path.addRectangle(size / 2f, size / 2f, size, size);

        g.fillPath(brush, path);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kinds 18 and 22 draw the main diagonal plus two parallel diagonals shifted half a tile. For
     * size 4, these are (2,-2) to (6,2) and (-2,2) to (2,6). Kind 22 draws them with a 2-pixel
     * pen.
     */
    private static boolean renderSplit(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        Pen pen = new Pen(rt.getPrimary(), scale);
        g.drawLine(pen, 0f, 0f, size, size);
        g.drawLine(pen, size / 2f, -size / 2f, size + size / 2f, size - size / 2f);
        g.drawLine(pen, -size / 2f, size / 2f, size - size / 2f, size + size / 2f);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderSquares(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        CachedFont brush = new CachedFont(rt.getPrimary());
        Pen pen = new Pen(brush);

        GraphicsPath path = new GraphicsPath();

        // Kind 20 fills a staircase of 2-by-1 bars at (0,0), (1,1) and (2,2). It adds single
        // pixels at (0,3) and (3,3), where the steps wrap into the next tile.
        if (rt.getKind() == 20) {
            path.addRectangle(0f, 0f, 2f, 1f);
            path.addRectangle(1f, 1f, 2f, 1f);
            path.addRectangle(2f, 2f, 2f, 1f);
            path.addRectangle(0f, 3f, 1f, 1f);
            path.addRectangle(3f, 3f, 1f, 1f);
            g.fillPath(brush, path);
        } else {
            // Kind 21 outlines a figure made of two anti-diagonal segments, then a short one near
            // the opposite corner. With size 4 (m is 3), that last segment runs from (2,4) to
            // (4,2). The pen has the default width.
            path.addLine(0, 2, 2, 0);
            path.addLine(0, 3, 3, 0);
            path.closeFigure();

            int m = Math.round(size - 1);

            path.addLine(m - 1, m + 1, m + 1, m - 1);
            path.closeFigure();
            g.drawPath(pen, path);
        }

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kinds 19 and 23 draw diagonal bands. Kind 23 is handled separately in createPaintContext, so
     * its tile here only comes from a direct render call.
     */
    private static boolean renderBend(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        Pen pen = new Pen(rt.getPrimary(), scale);

        if (rt.getKind() == 23) {
            int A = 0, B = 0;

            // For kind 23 (size 8, so m is 7), the long strokes run from (0,7) to (8,-1) and from
            // (1,7) to (8,0). The two short strokes, at the top-left and bottom-right corners, lie
            // on the same diagonals shifted one tile. The pen is 2 pixels wide.
            int m = Math.round(size - 1);
            g.drawLine(pen, 0, m, m + 1, -1);
            g.drawLine(pen, -1, 1, 1, -1);

            g.drawLine(pen, m, m + 1, m + 2, m - 1);
            g.drawLine(pen, 1, m, m + 1, 0);
        } else {
            // Kind 19 (size 4) draws from (4,-1) to (0,3) and from (6,1) to (2,5).
            g.drawLine(pen, size / 2f + 0f + 1f + 1f, -1f, 0f, size / 2f + 0f + 1f);
            g.drawLine(pen, size + 0f + 1f + 1f, size / 2f + 0f - 1f, size / 2f + 0f + 1f - 1f, size + 0f + 1f);
        }

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kinds 30 and 31 use a 4-by-8 tile with a single diagonal. Kind 31 runs from (4,1) to (0,5);
     * kind 30 runs from (0,2) to (4,6).
     */
    private static boolean renderDots(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float height = heightOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) height);
        Pen pen = new Pen(rt.getPrimary(), scale);

        if (rt.getKind() == 31) {
            g.drawLine(pen, size + 0f, 1f, 0f, size + 0f + 1f);
        } else {
            g.drawLine(pen, 0f, 2f, size, size - 0f + 2f);
        }

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderCornerMarks(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float height = heightOf(rt);
        float scale = scaleOf(rt);
        float right = 4;
        float top = 4;

        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) height);
        Pen pen = new Pen(rt.getPrimary(), scale);
        // With right and top both 4, this gives the segments (0,0) to (3,0) and (4,4) to (8,4) on
        // the 8-by-8 tile of kind 32, so short dashes alternate between rows 0 and 4.
        g.drawLine(pen, 0f, top / 2f + 0f - 2f, (int) right - 1, top / 2f + 0f - 2f);
        g.drawLine(pen, size - right + 0f, height - top / 2f + 0f - 2f, size, height - top / 2f + 0f - 2f);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderCornerMarks2(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float height = heightOf(rt);
        float scale = scaleOf(rt);
        float right = 4;
        float bottom = 4;

        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) height);
        Pen pen = new Pen(rt.getPrimary(), scale);

        // The vertical version of renderCornerMarks for kind 33. With right and bottom 4, the
        // dashes are x = 0 from y 0 to 3, and x = 4 from y 4 to 8.
        g.drawLine(pen, right / 2 + 0f - 2f, 0f, right / 2 + 0f - 2f, bottom - 0f - 1f);
        g.drawLine(pen, size - right / 2 + 0f - 2f, height - bottom + 0f, size - right / 2 + 0f - 2f, height);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderStar(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        // Kind 35 draws 1.5-pixel dots; kind 34 draws 1-pixel dots.
        float points = (rt.getKind() == 35) ? 1.5f : 1f;

        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        CachedFont brush = new CachedFont(rt.getPrimary());

        GraphicsPath path = new GraphicsPath();
        if (rt.getKind() != 35) {
            // For kind 34 (size 8), the eight dots land at (0,0), (1,2), (3,4), (2,6), (4,1),
            // (6,3), (7,5) and (5,7). Each row and each column gets exactly one dot.
            path.addRectangle(0f, 0f, points, points);
            path.addRectangle(size / 8, size / 4, points, points);
            path.addRectangle(3 * size / 8, size / 2, points, points);
            path.addRectangle(size / 4, 3 * size / 4, points, points);
            path.addRectangle(size / 2, size / 8, points, points);
            path.addRectangle(3 * size / 4, 3 * size / 8, points, points);
            path.addRectangle(7 * size / 8, 5 * size / 8, points, points);
            path.addRectangle(5 * size / 8, 7 * size / 8, points, points);
        } else {
            // Kind 35 places nine dots. Some start at -1 or at size - 1, for example (-1,-1),
            // (-1,7) and (7,-1), so they straddle the tile edges and join up with neighbouring
            // tiles.
            path.addRectangle(-size / 8, -size / 8, points, points);
            path.addRectangle(-size / 8, size - 1, points, points);

            path.addRectangle(size / 4, 0f, points, points);
            path.addRectangle(3 * size / 8, size / 2 - 1, points, points);

            path.addRectangle(size / 2, 3 * size / 4, points, points);
            path.addRectangle(size - 1, size - 1, points, points);

            path.addRectangle(3 * size / 4, 3 * size / 8 - 1, points, points);
            path.addRectangle(0f, 5 * size / 8 - 1, points, points);
            path.addRectangle(size - 1, -size / 8, points, points);
        }

        g.fillPath(brush, path);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kind 36 uses an 8-by-4 tile. It draws from (0,0) to (4,4) and from (7,0) to (4,3), so two
     * strokes meet near the bottom middle.
     */
    private static boolean renderRhombus(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float height = heightOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) height);
        Pen pen = new Pen(rt.getPrimary(), scale);
        g.drawLine(pen, 0f, 0f, height + 0f, height + 0f);
        g.drawLine(pen, size - 1f + 0f, 0f, height - 0f, height + 0f - 1f);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderTriad(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float height = heightOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) height);
        Pen pen = new Pen(rt.getPrimary(), scale);

        // Kind 37 (8 by 4.5) first shifts by size - 2 = 6, so this polyline is drawn near the
        // right edge. The following shift of -size is applied on top of this one.
        g.translateTransform(size - 2, 0f);
        // x1 is 2, and the int casts truncate 3.5 to 3 and 2.25 to 2. The polyline is (1,1),
        // (2,3), (4,2) before the shift.
        int x1 = (int) ((double) size / 4 + 0f);
        g.drawLines(pen, new IntPoint[]{
                new IntPoint(1, 1),
                new IntPoint(x1, (int) ((double) height + 0f - 1f)),
                new IntPoint((int) ((double) size / 2 + 0f), (int) ((double) height / 2 + 0f)),
        });

        g.translateTransform(-size, 0f);
        g.drawLines(pen, new IntPoint[]{
                new IntPoint(1, 1),
                new IntPoint(x1, (int) ((double) height + 0f - 1f)),
                new IntPoint((int) ((double) size / 2 + 0f), (int) ((double) height / 2 + 0f)),
        });

        // This closing polyline runs from (4,2) through (6,1) to (7,2). It is drawn with the
        // shifts already applied to the context.
        g.drawLines(pen, new IntPoint[]{
                new IntPoint((int) ((double) size / 2 + 0f), (int) ((double) height / 2 + 0f)),
                new IntPoint((int) ((double) 3 * size / 4 + 0f), 1),
                new IntPoint((int) ((double) size - 1 + 0f), (int) ((double) height - 1 + 0f - 1f)),
        });

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kind 38 draws the anti-diagonal from (0,7) to (7,0) and a half diagonal from (4,4) to (8,8)
     * on its 8-by-8 tile.
     */
    private static boolean renderFan(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        Pen pen = new Pen(rt.getPrimary(), scale);

        g.drawLine(pen, 0f, size + 0f - 1f, size + 0f - 1f, 0f);
        g.drawLine(pen, size / 2 + 0f, size / 2 + 0f, size + 0f, size + 0f);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderQuad(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        Pen pen = new Pen(rt.getPrimary(), scale);

        // Kind 39 draws the top edge, the left half-edge, the middle row and a centre stub down to
        // the bottom. For size 8, these are (8,0) to (0,0), (0,0) to (0,4), (0,4) to (8,4), and
        // (4,4) to (4,8), a brick-like layout.
        g.drawLine(pen, size + 0f, 0f, 0f, 0f);
        g.drawLine(pen, 0f, 0f, 0f, size / 2 + 0f);
        g.drawLine(pen, 0f, size / 2 + 0f, size + 0f, size / 2 + 0f);
        g.drawLine(pen, size / 2 + 0f, size / 2 + 0f, size / 2 + 0f, size + 0f);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderWheel(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        float[] pattern = new float[]{(float) 0.5f};

        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        Pen pen = new Pen(rt.getPrimary(), scale);

        // The single 0.5 entry sets the dash pattern for all six strokes of kind 40.
        pen.setDashPattern(pattern);

        g.drawLine(pen, 0f, size / 2 + 0f, size / 2 + 0f, 0f);
        g.drawLine(pen, size / 2 + 0f, 0f, size + 0f, size / 2 + 0f);
        g.drawLine(pen, 3 * size / 4 + 0f, size / 4 + 0f, 0f, size + 0f);
        g.drawLine(pen, 0f, 0f, size / 4 + 0f, size / 4 + 0f);
        g.drawLine(pen, size / 4 + 0f, 3 * size / 4 + 0f, size / 2 + 0f, size + 0f);
        g.drawLine(pen, size + 0f, size + 0f, size / 2 + 0f, size / 2 + 0f);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Kind 41 splits the tile into three layers. For size 8, the top band (0,0,8,4) is filled with
     * a nested kind-12 brush, the bottom-left quarter with the primary color, and the bottom-right
     * quarter with the secondary color.
     */
    private static boolean renderTwin(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scl = 2f;
        GraphicsContext g;

        ImageCodec submap = new BitmapImage2((int) scl, (int) scl);
        if (submap == null) return false;

        g = createGraphics(bk, 1, false);
        // On this failure path the side bitmap is disposed before returning false.
        if (g == null) {
            submap.dispose();
            return false;
        }

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);

        // 1st layer
        RectangleF2 twin = new RectangleF2(12, rt.getPrimary(), rt.getSecondary());
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(0f, 0f, size, size / 2f);
        g.fillPath(twin, path);

        // 2nd layer.
        CachedFont brush = new CachedFont(rt.getPrimary());
        path = new GraphicsPath();
        path.addRectangle(0f, size / 2f, size / 2f, size / 2f);
        g.fillPath(brush, path);

        // 3rd layer
        brush = new CachedFont(rt.getSecondary());
        path = new GraphicsPath();
        path.addRectangle(size / 2f, size / 2f, size / 2f, size / 2f);
        g.fillPath(brush, path);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderPlus(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);

        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        Pen pen = new Pen(rt.getPrimary(), scale);

        // Kind 42 builds three 3-pixel chevrons. One has its top at (1,1); the other two sit at
        // left = -2 and right = 6 on row bottom = 7, one tile apart.
        float x0 = size / 8 + 0f;
        float y0 = size / 8 + 0f;

        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x0, y0, 1f, 1f);
        path.addRectangle(x0 + 1f, y0 + 1f, 1f, 1f);
        path.addRectangle(x0, y0 + 2f, 1f, 1f);

        float left = -2f;
        float bottom = size - 1f;
        path.addRectangle(left, bottom, 1f, 1f);
        path.addRectangle(left - 1f, bottom - 1f, 1f, 1f);
        path.addRectangle(left, bottom - 2f, 1f, 1f);

        float right = left + size;
        path.addRectangle(right, bottom, 1f, 1f);
        path.addRectangle(right - 1f, bottom - 1f, 1f, 1f);
        path.addRectangle(right, bottom - 2f, 1f, 1f);

        // The whole path then moves 2 pixels right. For size 8, the groups start at (3,1), (0,7)
        // and (8,7), so the right group lands just outside the tile.
        Matrix2D m = new Matrix2D(1f, 0f, 0f, 1f, 2f, 0f);
        path.transform(m);

        // The fill color comes from pen.getColor() of a pen built from the primary color.
        g.fillPath(new CachedFont(pen.getColor()), path);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderSpiral(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float height = heightOf(rt);
        GraphicsContext g = createGraphics(bk, 0, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) height);

        CachedFont brush = new CachedFont(rt.getPrimary());
        GraphicsPath path = new GraphicsPath();
        // For kind 52 (size 8), r is 3, and the filled diamond has corners (0,3), (3.5,-0.5),
        // (6.5,3.5) and (3.5,6.5).
        float r = size / 2 - 1f;
        path.addPolygon(new FloatPoint[]{
                new FloatPoint(0f, r),
                new FloatPoint(r + 0.5f, -0.5f),
                new FloatPoint(r * 2 + 0.5f, r + 0.5f),
                new FloatPoint(r + 0.5f, r * 2 + 0.5f),
        });

        path.closeFigure();
        g.fillPath(brush, path);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderRadial(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        Pen pen = new Pen(rt.getPrimary(), scale);

        // Kind 45 first draws four short strokes near the top corners.
        g.drawLine(pen, -1f, 0f, size / 4 + 0f - 0f, size / 4 + 0f + 1f);
        g.drawLine(pen, 3f, 3f, size / 4 + 0f + 2f, size / 4 + 0f + 2f);
        g.drawLine(pen, size - 2f, 0f, size, 0f);
        g.drawLine(pen, 3 * size / 4 + 0f - 3f, size / 4 + 0f + 1f, size + 0f - 2f, 0f);

        // radial.
        float radius = Math.round((float) Math.sqrt(2f) * (size / 2f));
        g.drawArc(pen, -radius + 1f, (int) size - radius, radius * 2f, radius * 2f, -45f, 45f);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderSlants(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        // Kind 46 inverts the usual colors: the background is primary and the bars are secondary.
        fillBackground(g, rt.getPrimary(), (int) size, (int) size);
        CachedFont brush = new CachedFont(rt.getSecondary());
        GraphicsPath path = new GraphicsPath();

        // For size 4, the bars are (0,1,2,1) and (2,3,2,1). They are moved 1 pixel left and
        // filled, then moved further by size and filled again, so the part that falls off the left
        // edge reappears on the right.
        path.addRectangle(0f, size / 4, size / 2, size / 4);
        path.addRectangle(size / 2, 3 * size / 4, size / 2, size / 4);

        Matrix2D mt = new Matrix2D(1f, 0f, 0f, 1f, -1f, 0f);
        path.transform(mt);

        g.fillPath(brush, path);

        mt = new Matrix2D(1f, 0f, 0f, 1f, size, 0f);
        path.transform(mt);
        g.fillPath(brush, path);


        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderHatch(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);

        float ofs = size / 4 + 0.5f;

        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);

        // Kind 47 stamps six copies of a 5-pixel motif with the default pen. For unitSize 5, x0 -1
        // and y0 4, the origins are (-1,4), (-1,-4), (3,8), (-5,0), (3,0) and (-5,8). Several of
        // these straddle the tile edges, so the pattern wraps.
        int unitSize = 5;
        int x0 = -1;
        int y0 = 4;

        Pen pen = new Pen(rt.getPrimary());
        drawHatchSquare(g, pen, x0, y0, unitSize);
        drawHatchSquare(g, pen, x0, y0 - 2 * (unitSize - 1), unitSize);

        drawHatchSquare(g, pen, x0 + unitSize - 1, y0 + unitSize - 1, unitSize);
        drawHatchSquare(g, pen, x0 - unitSize + 1, y0 - unitSize + 1, unitSize);

        drawHatchSquare(g, pen, x0 + unitSize - 1, y0 - unitSize + 1, unitSize);
        drawHatchSquare(g, pen, x0 - unitSize + 1, y0 + unitSize - 1, unitSize);

        return true;
    }

    /**
     * Draws one motif with corner (x0,y0). With unitSize 5 it draws a top run from x0+2 to x0+4,
     * verticals at x0+1, x0+4 and x0+5 spanning y0+1 to y0+3, and three horizontal runs at y0+2,
     * y0+3 and y0+4.
     */
    private static void drawHatchSquare(GraphicsContext g, Pen pen, int x0, int y0, int unitSize) {
        g.drawLine(pen, x0 + 2, y0, x0 + unitSize - 1, y0);
        g.drawLine(pen, x0 + 1, y0 + 1, x0 + 1, y0 + unitSize - 2);
        g.drawLine(pen, x0 + unitSize, y0 + 1, x0 + unitSize, y0 + unitSize - 2);
        g.drawLine(pen, x0 + 2, y0 + unitSize - 1, x0 + unitSize - 1, y0 + unitSize - 1);
        g.drawLine(pen, x0 + 2, y0 + unitSize - 2, x0 + unitSize - 1, y0 + unitSize - 2);
        g.drawLine(pen, x0 + 2, y0 + unitSize - 3, x0 + unitSize - 1, y0 + unitSize - 3);
        g.drawLine(pen, x0 + unitSize - 1, y0 + 1, x0 + unitSize - 1, y0 + unitSize - 2);
    }

    private static boolean renderFrame(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        float scale = scaleOf(rt);

        float ofs = size / 4 + 0.5f;

        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);

        int sz = Math.round(size / 2);
        BitmapImage2 dither = new BitmapImage2(sz, sz);

        GraphicsPath tilePath = new GraphicsPath();
        tilePath.addEllipse(0, 0, sz, sz);

        CachedFont brush = new CachedFont(rt.getPrimary());
        GraphicsContext g2 = GraphicsContext.create(dither);
        g2.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        g2.fillPath(brush, tilePath);

        g.drawImage(dither, -ofs, size / 2 - ofs);
        g.drawImage(dither, size / 2 - ofs, -ofs);

        g.drawImage(dither, size - ofs, size / 2 - ofs);
        g.drawImage(dither, size / 2 - ofs, size - ofs);

        dither.setBlockSize(6);
        g.drawImage(dither, -ofs, size / 2 - ofs);
        g.drawImage(dither, size / 2 - ofs, -ofs);

        g.drawImage(dither, size - ofs, size / 2 - ofs);
        g.drawImage(dither, size / 2 - ofs, size - ofs);

        dither.setBlockSize(4);
        g.drawImage(dither, -ofs, size / 2 - ofs);
        g.drawImage(dither, size / 2 - ofs, -ofs);

        g.drawImage(dither, size - ofs, size / 2 - ofs);
        g.drawImage(dither, size / 2 - ofs, size - ofs);

        // double frame.
        Pen pen = new Pen(rt.getSecondary(), scale);
        g.drawLine(pen, size - 1f, size / 2 - ofs / 2 + 0f, size - ofs / 2 + 0f - 1f, size / 2 - ofs / 2 + 0f);

        g.drawLine(pen, size / 2f - ofs / 4f - 1f, size - ofs / 2f - 1, size / 2f + ofs / 4f - 1, size - ofs / 2f - 1);

        // Release graphics resources.
        g.dispose();
        return true;
    }

    private static boolean renderCheck2(ImageCodec bk, RectangleF2 rt) {
        float size = sizeOf(rt);
        GraphicsContext g = createGraphics(bk, 1, false);
        if (g == null) return false;

        fillBackground(g, rt.getSecondary(), (int) size, (int) size);
        CachedFont brush = new CachedFont(rt.getPrimary());

        // x and y are half the tile. The two fills cover the top-left and bottom-right quarters.
        // For kind 50 (size 8), these are (0,0,4,4) and (4,4,4,4), a checkerboard.
        float x = size / 2f;
        float y = size / 2f;

        // Kind 49 (size 4) first shifts the drawing 1 pixel up and left. The later shifts by size
        // repeat the two squares in the next tile to the right, below-right and below, so pixels
        // pushed out at the top-left come back in.
        if (rt.getKind() == 49) g.translateTransform(-1f, -1f);

        g.fillRectangle(brush, 0f, 0f, x, y);
        g.fillRectangle(brush, x, y, x, y);

        if (rt.getKind() == 49) {
            g.translateTransform(size, 0f);
            g.fillRectangle(brush, 0f, 0f, x, y);
            g.fillRectangle(brush, x, y, x, y);

            g.translateTransform(0f, size);
            g.fillRectangle(brush, 0f, 0f, x, y);
            g.fillRectangle(brush, x, y, x, y);

            g.translateTransform(-size, 0f);
            g.fillRectangle(brush, 0f, 0f, x, y);
            g.fillRectangle(brush, x, y, x, y);
        }

        // Release graphics resources.
        g.dispose();
        return true;
    }

    /**
     * Renders the pattern tile.
     *
     * @return Tile image, or null if it could not be rendered.
     */
    public ImageCodec render() {
        // The cast only widens the type; createImage casts back to RectangleF2.
        return createImage((TransformablePaint) this);
    }

    /**
     * Creates image from a texture paint.
     *
     * @param paint Texture paint.
     * @return Image.
     */
    private static ImageCodec createImage(TransformablePaint paint) {
        // The null check can only trip for a direct call. Any non-RectangleF2 paint would fail at
        // the cast below with ClassCastException.
        if (paint == null)
            throw new ArgumentException();
        int minTileSize = 1;
        ImageCodec image = null;
        boolean usePatternImage = false;

        RectangleF2 rt = (RectangleF2) paint;

        // The fractional sizes truncate. Kinds 24 and 25 (4.9) give 4-by-4 bitmaps, and kind 37
        // (height 4.5) gives 8 by 4.
        int w = (int) sizeOf(rt);
        int h = (int) heightOf(rt);


        if (image == null)
            image = new BitmapImage2(w, h, 2498570);

        // If we cannot create bitmap, skip operation.
        if (image == null) return null;

        boolean rv = false;

        // Every kind from 0 to 52 has a case. Kinds 2, 3, 5 and 23 reach this switch only through
        // render, because createPaintContext returns early for them.
        switch (rt.getKind()) {
            case 0:
            case 25:
            case 27:
            case 29:
                rv = renderBox(image, rt);
                break;

            case 1:
            case 24:
            case 26:
            case 28:
                rv = renderTicks(image, rt);
                break;

            case 2:
                rv = renderCrossHatch(image, rt);
                break;

            case 3:
                rv = renderDoubleRing(image, rt);
                break;

            case 4:
            case 43:
            case 48:
                rv = renderDashes(image, rt);
                break;

            case 5:
                rv = renderChecks(image, rt);
                break;

            case 6:
            case 7:
            case 8:
            case 9:
            case 14:
            case 15:
            case 16:
            case 17:
                rv = renderArcs(image, rt);
                break;

            case 10:
            case 13:
            case 44:
            case 51:
                rv = renderGrid(image, rt);
                break;

            case 11:
                rv = renderTwoBars(image, rt);
                break;

            case 12:
                rv = renderCorner(image, rt);
                break;

            case 18:
            case 22:
                rv = renderSplit(image, rt);
                break;

            case 19:
            case 23:
                rv = renderBend(image, rt);
                break;

            case 20:
            case 21:
                rv = renderSquares(image, rt);
                break;

            case 30:
            case 31:
                rv = renderDots(image, rt);
                break;

            case 32:
                rv = renderCornerMarks(image, rt);
                break;

            case 33:
                rv = renderCornerMarks2(image, rt);
                break;

            case 34:
            case 35:
                rv = renderStar(image, rt);
                break;

            case 36:
                rv = renderRhombus(image, rt);
                break;

            case 37:
                rv = renderTriad(image, rt);
                break;

            case 38:
                rv = renderFan(image, rt);
                break;

            case 39:
                rv = renderQuad(image, rt);
                break;

            case 40:
                rv = renderWheel(image, rt);
                break;

            case 41:
                rv = renderTwin(image, rt);
                break;

            case 42:
                rv = renderPlus(image, rt);
                break;

            case 45:
                rv = renderRadial(image, rt);
                break;

            case 46:
                rv = renderSlants(image, rt);
                break;

            case 47:
                rv = renderHatch(image, rt);
                break;

            case 49:
            case 50:
                rv = renderCheck2(image, rt);
                break;

            case 52:
                rv = renderSpiral(image, rt);
                break;
        }

        // A helper that reports failure gets its bitmap disposed here, and the caller receives
        // null.
        if (!rv) {
            image.dispose();
            return null;
        }

        return image;
    }

    /// <summary>
    /// Tile width, tile height and pen scale for each pattern kind.
    /// </summary>
    static final double[][] shapeParams =
            new double[][] {
                    new double[] { 8, 8, 1 }, // 0
                    new double[] { 8, 8, 1 }, // 1
                    new double[] { 8, 8, 1 }, // 2
                    new double[] { 8, 8, 1 }, // 3
                    new double[] { 8, 8, 1 }, // 4
                    new double[] { 8, 8, 1 }, // 5
                    new double[] { 8, 8, 1 }, // 6
                    new double[] { 8, 4, 1 }, // 7
                    new double[] { 4, 4, 1 }, // 8
                    new double[] { 4, 2, 1 }, // 9
                    new double[] { 4, 4, 1 }, // 10
                    new double[] { 8, 8, 1 }, // 11
                    new double[] { 2, 2, 1 }, // 12
                    new double[] { 4, 4, 1 }, // 13
                    new double[] { 4, 2, 1 }, // 14
                    new double[] { 4, 4, 1 }, // 15
                    new double[] { 8, 4, 1 }, // 16
                    new double[] { 8, 8, 1 }, // 17
                    new double[] { 4, 4, 1 }, // 18
                    new double[] { 4, 4, 1 }, // 19
                    new double[] { 4, 4, 1 }, // 20
                    new double[] { 4, 4, 1 }, // 21
                    new double[] { 8, 8, 2 }, // 22
                    new double[] { 8, 8, 2 }, // 23
                    new double[] { 4.8999999999999995, 4.8999999999999995, 1 }, // 24
                    new double[] { 4.8999999999999995, 4.8999999999999995, 1 }, // 25
                    new double[] { 2, 2, 1 }, // 26
                    new double[] { 2, 2, 1 }, // 27
                    new double[] { 4.2, 4.2, 2 }, // 28
                    new double[] { 4.2, 4.2, 2 }, // 29
                    new double[] { 4, 8, 1 }, // 30
                    new double[] { 4, 8, 1 }, // 31
                    new double[] { 8, 8, 1 }, // 32
                    new double[] { 8, 8, 1 }, // 33
                    new double[] { 8, 8, 1 }, // 34
                    new double[] { 8, 8, 1 }, // 35
                    new double[] { 8, 4, 1 }, // 36
                    new double[] { 8, 4.5, 1 }, // 37
                    new double[] { 8, 8, 1 }, // 38
                    new double[] { 8, 8, 1 }, // 39
                    new double[] { 8, 8, 1 }, // 40
                    new double[] { 8, 8, 1 }, // 41
                    new double[] { 8, 8, 1 }, // 42
                    new double[] { 8, 8, 1 }, // 43
                    new double[] { 8, 8, 1 }, // 44
                    new double[] { 8, 8, 1 }, // 45
                    new double[] { 4, 4, 1 }, // 46
                    new double[] { 8, 8, 1 }, // 47
                    new double[] { 4.2, 4.2, 1 }, // 48
                    new double[] { 4, 4, 1 }, // 49
                    new double[] { 8, 8, 1 }, // 50
                    new double[] { 8, 8, 1 }, // 51
                    new double[] { 8, 8, 1 }, // 52
            };
}
