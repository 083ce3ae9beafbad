/*
 * Fills shapes with small repeating patterns in two colours, chosen by an integer style.
 * createContext sends styles 2, 3, 5 and 23 to their own paint contexts. For any other style it
 * renders a one-cell bitmap through createTile, wraps it in a TextureBrush that covers the whole
 * bitmap, and returns that brush's paint context, so the cell repeats across the filled area.
 * createTile reads the cell width, cell height and stroke width from the cellSizes row whose index
 * is the style, then switches to a draw routine that opens a canvas on the bitmap, floods it with
 * fillBackground and draws the cell's strokes or dots. A routine that returns false makes
 * createTile dispose the bitmap and return null; two routines fill part of their cell with a
 * nested style-12 PatternPaint, so drawing them passes through this class again.
 */
package com.belvovio.metadata.internal.pattern;

import com.belvovio.metadata.internal.imaging.awt.drawing.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.AbstractImage;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Pen;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.TextureBrush;

import java.awt.RenderingHints;
import java.awt.Transparency;

/**
 * getPaint gives a plain foreground-colour paint; the pattern itself appears only when a caller
 * goes through createContext or createTile.
 */
public final class PatternPaint extends BrushBase
{
    /**
     * Row index into cellSizes and key of the createTile switch; the table has rows 0 to 52, and
     * any other value makes getCellWidth throw ArrayIndexOutOfBoundsException when a tile is
     * built.
     */
    private final int style;
    /**
     * Owned copies filled by the constructor; the getters return these same instances, so changing
     * a returned colour changes what later tiles are drawn with.
     */
    private final ArgbColor foreground = new ArgbColor();
    private final ArgbColor background = new ArgbColor();

    /**
     * Both colours are copied with copyTo into this brush's own instances, so later changes to the
     * caller's objects don't reach the pattern; a null colour argument fails with
     * NullPointerException at copyTo. The style is not checked here, only when a tile is drawn.
     */
    public PatternPaint(int style, ArgbColor pattern, ArgbColor pattern2)
    {
        this.style = style;
        pattern.copyTo(this.foreground);
        pattern2.copyTo(this.background);
    }

    public ArgbColor getBackground()
    {
        return background;
    }

    public ArgbColor getForeground()
    {
        return foreground;
    }

    public int getStyle()
    {
        return style;
    }


    /**
     * The colours are copied once by copy() and again by the constructor, so the clone and this
     * brush never share colour instances.
     */
    @Override
    public Object deepClone()
    {
        return new PatternPaint(this.getStyle(), this.getForeground().copy(), this.getBackground().copy());
    }

    /**
     * Returns only the solid foreground colour, so a consumer that asks for getPaint instead of
     * createContext sees no pattern.
     */
    @Override
    public java.awt.Paint getPaint()
    {
        return this.getForeground().toPaint();
    }

    /**
     * A fresh tile is drawn on every call that gets past the style checks, since createTile builds
     * a new bitmap each time and nothing is kept between contexts. The four early returns come
     * before the transform step, so that step runs only for tile-based styles.
     */
    public java.awt.PaintContext createContext(java.awt.image.ColorModel cm, java.awt.Rectangle deviceBounds, java.awt.geom.Rectangle2D userBounds, java.awt.geom.AffineTransform xform, java.awt.RenderingHints hints)
    {
        if (this.getStyle() == 2)
        {
            return new Style2PaintContext(this);
        }

        if (this.getStyle() == 3)
        {
            return new Style3PaintContext(this);
        }

        if (this.getStyle() == 5)
        {
            return new Style5PaintContext(this);
        }

        if (this.getStyle() == 23)
        {
            return new Style23PaintContext(this);
        }

        // The result of Matrix.multiply is not kept, so the brush transform can reach the texture
        // context only through its effect on xform, which is passed on below.
        if (this.getState().isTransformed())
        {
            Matrix.multiply(xform, this.getState().getTransform(), 1);
        }

        AbstractImage tile = this.createTile();

        // The source rectangle spans the whole bitmap from its origin, so the repeat period equals
        // the cell size truncated to whole pixels: style 9 (row 4, 2) repeats every 4 by 2 pixels,
        // and style 28 (row 4.2, 4.2) every 4 by 4.
        TextureBrush brush = new TextureBrush(tile, 0, new IntRect(0, 0, tile.getWidth2(), tile.getHeight2()));
        brush.setFrozen(false);
        // Only the texture's paint builds the context; cm, the bounds and hints are handed
        // straight through.
        return brush.getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Frozen brushes report OPAQUE and all others TRANSLUCENT; the alpha values of the two colours
     * are not consulted.
     */
    public int getTransparency()
    {
        return this.isFrozen() ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }

    /**
     * Wraps the bitmap in a canvas and sets the antialiasing hint explicitly both ways, so the
     * result does not depend on the canvas default. drawCross, drawDiamond and drawDots ask for
     * antialiasing; every other routine asks for none.
     */
    static GraphicsCanvas createGraphics(AbstractImage img, int mode, boolean antialias)
    {
        GraphicsCanvas gr = GraphicsCanvas.fromImage(img);
        if (antialias == false)
        {
            gr.getAwtGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        else
        {
            gr.getAwtGraphics().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        return gr;
    }

    /**
     * The rectangle starts one unit before the origin and is one unit larger, so it covers −1 to
     * width on each axis. For an 8-pixel cell that is x = −1 to 8, which leaves no unpainted
     * fringe at the bitmap edges. Routines with inverted colours pass the foreground colour here.
     */
    static void fillBackground(GraphicsCanvas gr, ArgbColor background, int width, int height)
    {
        gr.fillRectangle(new SolidBrush(background), -1, -1, width + 1, height + 1);
    }

    // cell width, cell height and stroke width for each style
    static final double[][] cellSizes = new double[][]
            {
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 4f, 1f},
                    new double[] {4f, 4f, 1f},
                    new double[] {4f, 2f, 1f},
                    new double[] {4f, 4f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {2f, 2f, 1f},
                    new double[] {4f, 4f, 1f},
                    new double[] {4f, 2f, 1f},
                    new double[] {4f, 4f, 1f},
                    new double[] {8f, 4f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {4f, 4f, 1f},
                    new double[] {4f, 4f, 1f},
                    new double[] {4f, 4f, 1f},
                    new double[] {4f, 4f, 1f},
                    new double[] {8f, 8f, 2f},
                    new double[] {8f, 8f, 2f},
                    new double[] {4.8999999999999995, 4.8999999999999995, 1f},
                    new double[] {4.8999999999999995, 4.8999999999999995, 1f},
                    new double[] {2f, 2f, 1f},
                    new double[] {2f, 2f, 1f},
                    new double[] {4.2, 4.2, 2f},
                    new double[] {4.2, 4.2, 2f},
                    new double[] {4f, 8f, 1f},
                    new double[] {4f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 4f, 1f},
                    new double[] {8f, 4.5f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {4f, 4f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {4.2, 4.2, 1f},
                    new double[] {4f, 4f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
                    new double[] {8f, 8f, 1f},
            };

    /**
     * Casts the double entry to float. All three getters use the style as the row index, so a
     * style below 0 or above 52 throws ArrayIndexOutOfBoundsException.
     */
    private static float getCellWidth(PatternPaint p)
    {
        return (float) PatternPaint.cellSizes[p.getStyle()][0];
    }

    private static float getCellHeight(PatternPaint p)
    {
        return (float) PatternPaint.cellSizes[p.getStyle()][1];
    }

    /**
     * The third column is 1 for most rows and 2 for rows 22, 23, 28 and 29.
     */
    private static float getStrokeWidth(PatternPaint p)
    {
        return (float) PatternPaint.cellSizes[p.getStyle()][2];
    }

    /**
     * Styles 0, 25, 27 and 29 draw one horizontal line at y = strokeWidth − 1 across the cell
     * width, giving stripes spaced by the truncated cell size. Style 0 (8, 8, 1) puts a 1-unit
     * line at y = 0 every 8 rows, and style 27 (2, 2, 1) does so every other row. Style 29 (4.2,
     * 4.2, 2) draws a 2-unit line on y = 1 in a 4-pixel tile. The background uses the width for
     * both sides, which fits because all four rows are square.
     */
    private static boolean drawDiagonal(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);
        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        gr.drawLine(new Pen(p.getForeground(), strokeWidth), 0f, strokeWidth - 1, cellWidth, strokeWidth - 1);

        gr.dispose();
        return true;
    }

    /**
     * Vertical counterpart for styles 1, 24, 26 and 28: a full-height line at x = strokeWidth − 1,
     * except style 26, which draws at x = strokeWidth. With row 26 (2, 2, 1) that is x = 1, the
     * second of the two pixel columns, where the shared rule would give x = 0.
     */
    private static boolean drawVertical(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);
        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        if (p.getStyle() == 26)
        {
            gr.drawLine(new Pen(p.getForeground(), strokeWidth), strokeWidth - 0f, 0f, strokeWidth - 0f, cellWidth + 0f);
        }
        else
        {
            gr.drawLine(new Pen(p.getForeground(), strokeWidth), strokeWidth - 1, 0f, strokeWidth - 1, cellWidth + 0f);
        }
        gr.dispose();
        return true;
    }

    /**
     * Reached for style 2 only through a direct createTile call, since createContext hands style 2
     * to its own context. The three lines all have slope 1 and sit one tile apart, so the stripe
     * continues across tile seams. With cellWidth 8 the first runs from (0,0) to (7,7) on y = x,
     * and the second from (6,−2) to (12,4) on y = x − 8. The third, shifted by plusX = −10 and
     * plusY = 1, runs from (−9,−1) to (1,9) on y = x + 8.
     */
    private static boolean drawCross(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);
        GraphicsCanvas gr = createGraphics(img, 1, true);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        gr.drawLine(
                new Pen(p.getForeground(), strokeWidth),
                0f, (int) (cellWidth / 2f) - 1 - 3,
                (int) (cellWidth / 2f) + 2 + 1, cellWidth - 2f + 1
        );

        gr.drawLine(
                new Pen(p.getForeground(), strokeWidth),
                (int) (cellWidth / 2f) - 1 + 3, -2f,
                cellWidth + 4, (int) (cellWidth / 2f) - 0f
        );


        int plusX = -Math.round(cellWidth + 2f);
        int plusY = -2 + 3;

        gr.drawLine(
                new Pen(p.getForeground(), strokeWidth),
                (int) (cellWidth / 2f) - 1 - 2 + plusX, -2 + plusY,
                cellWidth + 3 + plusX, (int) (cellWidth / 2f) + 4 + plusY
        );

        gr.dispose();
        return true;
    }

    /**
     * Like style 2, style 3 is drawn here only through a direct createTile call. With cellWidth 8
     * the three antialiased lines lie on x + y = 7, x + y = −1 and x + y = 15. That is the main
     * line from (0,7) to (7,0), plus the pieces of its up-left and down-right neighbours that
     * reach into the corners.
     */
    private static boolean drawDiamond(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        double strokeWidth = getStrokeWidth(p);
        GraphicsCanvas gr = createGraphics(img, 1, true);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        gr.drawLine(
                new Pen(p.getForeground(), (float) strokeWidth),
                0f, cellWidth - 1,
                cellWidth - 1, 0f
        );

        gr.drawLine(
                new Pen(p.getForeground(), (float) strokeWidth),
                -1, 0,
                1, -2
        );

        gr.drawLine(
                new Pen(p.getForeground(), (float) strokeWidth),
                cellWidth - 1 - 1f, cellWidth - 1.0f + 2,
                cellWidth - 1 + 1, cellWidth - 1
        );

        gr.dispose();
        return true;
    }

    /**
     * Styles 4 and 48 draw one line along the top edge and one down the left edge, each cellWidth
     * − 1 long, which forms a grid when tiled. Style 4 spans 0 to 7 in an 8-pixel tile; style 48
     * spans 0 to 3.2 in a 4-pixel tile. Style 43 uses the construction below.
     */
    private static boolean drawSquares(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        double strokeWidth = getStrokeWidth(p);
        float[] dashPattern = new float[] { 1, 1 };
        boolean mode2 = p.getStyle() == 43;
        GraphicsCanvas gr = createGraphics(img, mode2 ? 0 : 1, false);
        if (gr == null)
        {
            return false;
        }
        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        Pen stroke = new Pen(p.getForeground(), (float) strokeWidth);

        // Style 43 strokes four 7-unit squares whose origins step back by 2, from (−1,−1) to
        // (−7,−7), so their right and bottom edges land on 6, 4, 2 and 0. The background rectangle
        // from (1,1) then paints over the rest, leaving only what those edges drew in row 0 and
        // column 0, near 0, 2, 4 and 6.
        if (mode2)
        {
            gr.drawRectangle(
                    stroke,
                    -1,-1,
                    cellWidth - 1, cellWidth - 1
            );
            gr.drawRectangle(
                    stroke,
                    -1-2,-1-2,
                    cellWidth - 1, cellWidth - 1
            );
            gr.drawRectangle(
                    stroke,
                    -1-4,-1-4,
                    cellWidth - 1, cellWidth - 1
            );
            gr.drawRectangle(
                    stroke,
                    -1-6,-1-6,
                    cellWidth - 1, cellWidth - 1
                    );


            gr.fillRectangle(
                    new SolidBrush(p.getBackground()),
                    1f, 1f,
                    cellWidth - 1, cellWidth - 1
            );
        }
        else
        {
            gr.drawLine(
                    stroke,
                    0f, 0f,
                    cellWidth - 1, 0f
            );
            gr.drawLine(
                    stroke,
                    0f, 0f,
                    0f, cellWidth - 1
            );
        }

        gr.dispose();
        return true;
    }

    /**
     * Style 5 is reached here only through a direct createTile call and draws an antialiased X.
     * For an even cell width the second line is pulled in by one: with cellWidth 8 the lines run
     * from (0,0) to (8,8) and from (7,0) to (0,7). Odd widths use the full width for both ends.
     */
    private static boolean drawDots(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);
        GraphicsCanvas gr = createGraphics(img, 1, true);
        if (gr == null)
        {
            return false;
        }
        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        Pen stroke = new Pen(p.getForeground(), strokeWidth);
        gr.drawLine(
                stroke,
                0,0,
                cellWidth, cellWidth
        );

        gr.drawLine(
                stroke,
                (((int)cellWidth)% 2) == 0 ?cellWidth - 1:cellWidth ,0f,
                0f,
                (((int)cellWidth)% 2) == 0 ? cellWidth - 1:cellWidth
        );

        gr.dispose();

        return true;
    }

    /**
     * Two one-unit squares, one at the origin and one at the cell centre, give a staggered dot
     * grid. Styles 6 to 9 draw foreground dots on background, and styles 14 to 17 swap the
     * colours. Style 9 (4, 2) puts dots at (0,0) and (2,1); style 6 (8, 8) puts them at (0,0) and
     * (4,4).
     */
    private static boolean drawRectangles(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float cellHeight = getCellHeight(p);
        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        SolidBrush brush = null;

        switch (p.getStyle())
        {
            case 6:
            case 7:
            case 8:
            case 9:
                fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellHeight);
                brush = new SolidBrush(p.getForeground());
                break;
            default:
                fillBackground(gr, p.getForeground(), (int) cellWidth, (int) cellHeight);
                brush = new SolidBrush(p.getBackground());
                break;
        }

        GraphicsPath path = new GraphicsPath();

        path.addRectangle(0, 0, 1, 1);
        path.addRectangle(cellWidth / 2f, cellHeight / 2f, 1, 1);
        // Style 16 (8, 4) moves both dots 3 units right, to (3,0) and (7,2).
        if (p.getStyle() == 16)
        {
            path.transform(new Matrix(1f, 0f, 0f, 1f, 3f,
                    0f));
        }

        // Style 17 (8, 8) fills twice. After the first shift the dots sit at (0,−1) and (4,3), so
        // the top dot falls above the tile. The second shift by the cell height moves the path on
        // to (0,7) and (4,11), putting that dot on the bottom row where it meets the next tile's
        // top.
        if (p.getStyle() == 17)
        {
            path.transform(new Matrix(1f, 0f, 0f, 1f, 0f, -1f));
            gr.fillPath(brush, path);
            path.transform(new Matrix(1f, 0f, 0f, 1f, 0f, cellHeight));
            gr.fillPath(brush, path);
        }
        else
        {
            gr.fillPath(brush, path);
        }

        gr.dispose();
        return true;
    }

    /**
     * bitmapSize is the last pixel index, round(cellWidth) − 1: 3 for the 4-pixel styles 10 and
     * 13, and 7 for styles 51 and 44. Style 13 swaps the colours, drawing background lines on a
     * foreground flood.
     */
    private static boolean drawLattice(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        Pen stroke = null;

        if (p.getStyle() == 13)
        {
            fillBackground(gr, p.getForeground(), (int) cellWidth, (int) cellWidth);
            stroke = new Pen(p.getBackground(), strokeWidth);
        }
        else
        {
            fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);
            stroke = new Pen(p.getForeground(), strokeWidth);
        }

        int bitmapSize = Math.round(cellWidth)-1;

        // Styles 10 and 51 draw the main diagonal to the last pixel and an anti-diagonal one unit
        // shorter. For style 10 these are (0,0) to (3,3) and (0,2) to (2,0).
        if (p.getStyle() == 10 || p.getStyle() == 51)
        {
            gr.drawLine(
                    stroke,
                    0, 0,
                    bitmapSize, bitmapSize
            );
            gr.drawLine(
                    stroke,
                    0, bitmapSize - 1,
                    bitmapSize - 1, 0
            );
        }
        else if (p.getStyle() == 13)
        {
            // Style 13 shifts the main diagonal down by one, to (0,1)–(2,3), and runs the
            // anti-diagonal corner to corner, from (0,3) to (3,0).
            gr.drawLine(
                    stroke,
                    0, 1,
                    bitmapSize - 1, bitmapSize
            );
            gr.drawLine(
                    stroke,
                    0, bitmapSize,
                    bitmapSize, 0
            );
        }
        else
        {
            // Style 44 (8, 8) draws a full X. The loop below then repaints x = 1, 3, 5 and 7 in
            // the background colour, which leaves the X only on even columns.
            gr.drawLine(
                    stroke,
                    0f, 0f,
                    cellWidth + 0f, cellWidth + 0f
            );
            gr.drawLine(
                    stroke,
                    (cellWidth + 0f), 0f,
                    0f, cellWidth + 0f
            );

            // every other column in the background colour
            stroke = new Pen(p.getBackground(), strokeWidth);
            // The loop stops at x = 9, past cellWidth 8, so exactly four columns are repainted.
            for (float x = 1f; x <= cellWidth; x += 2f)
            {
                gr.drawLine(
                        stroke,
                        x, 0f,
                        x, cellWidth
                );
            }
        }

        gr.dispose();

        return true;
    }

    /**
     * Style 11 fills the cell with a nested style-12 PatternPaint. That fill goes back through
     * createContext and createTile to drawWedges and gives a one-pixel checkerboard from its 2 × 2
     * tile; two background pixels are then punched into it.
     */
    private static boolean drawTriangles(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float bitmapSize = 2;
        float start = (float) Math.sqrt(10.0 * cellWidth * cellWidth / 628.3185307179587);

        AbstractImage bmp = new Bitmap((int) bitmapSize, (int) bitmapSize);
        if (bmp == null)
        {
            return false;
        }

        GraphicsCanvas gr = createGraphics(img, 1, false);

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);
        gr.fillRectangle(
                new PatternPaint(12, p.getForeground(), p.getBackground()),
                0,0,
                cellWidth, cellWidth
        );

        GraphicsPath path = new GraphicsPath();

        SolidBrush brush = new SolidBrush(p.getBackground());
        GraphicsPath path2 = new GraphicsPath();
        // With cellWidth 8 the two holes are at (1,7) and (5,3); the second y works out as 8 − 1 −
        // 5 + 1.
        path2.addRectangle(1f, cellWidth - 1f, 1f, 1f);
        path2.addRectangle(cellWidth - 1f - 2f, cellWidth - 1f - (cellWidth - 1f - 2f) + 1f, 1f, 1f);
        gr.fillPath(brush, path2);

        gr.dispose();
        return true;
    }

    /**
     * Style 12 has a 2 × 2 cell, so the squares at (0,0) of size 1 and at (1,1) of size 2 give a
     * one-pixel checkerboard. The second square reaches past the bitmap, and only its top-left
     * pixel lands inside.
     */
    private static boolean drawWedges(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        SolidBrush brush = new SolidBrush(p.getForeground());

        GraphicsPath path = new GraphicsPath();
        path.addRectangle(0, 0, cellWidth / 2f, cellWidth / 2f);
        path.addRectangle(cellWidth / 2f, cellWidth / 2f, cellWidth, cellWidth);

        gr.fillPath(brush, path);

        gr.dispose();
        return true;
    }

    /**
     * Styles 18 (4, 4, stroke 1) and 22 (8, 8, stroke 2) draw three parallel diagonals: y = x
     * through the cell, plus y = x − w and y = x + w through the opposite corners, so the stripe
     * continues across tile seams. With w = 4 the extra lines run from (2,−2) to (6,2) and from
     * (−2,2) to (2,6).
     */
    private static boolean drawCrossHatch(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        Pen stroke = new Pen(p.getForeground(), strokeWidth);
        gr.drawLine(stroke, 0f, 0f, cellWidth, cellWidth);
        gr.drawLine(stroke, (cellWidth / 2f), -(cellWidth / 2f), cellWidth + (cellWidth / 2f), cellWidth - (cellWidth / 2f));
        gr.drawLine(stroke, -(cellWidth / 2f), (cellWidth / 2f), cellWidth - (cellWidth / 2f), cellWidth + (cellWidth / 2f));

        gr.dispose();
        return true;
    }

    /**
     * Styles 20 and 21 share a 4 × 4 cell. Style 20 fills a staircase of pixels: two-wide runs at
     * (0,0), (1,1) and (2,2), and single pixels at (3,3) and (0,3). The last run therefore wraps
     * around the right edge back to x = 0.
     */
    private static boolean drawDotGrid(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);
        SolidBrush brush = new SolidBrush(p.getForeground());
        Pen stroke = new Pen(brush);

        GraphicsPath path = new GraphicsPath();

        if (p.getStyle() == 20)
        {
            path.addRectangle(0, 0, 2, 1);
            path.addRectangle(1, 1, 2, 1);
            path.addRectangle(2, 2, 2, 1);
            path.addRectangle(0, 3, 1, 1);
            path.addRectangle(3, 3, 1, 1);

            gr.fillPath(brush, path);
        }
        else
        {
            // Style 21 strokes anti-diagonals on x + y = 2 and x + y = 3. The figure from (2,4) to
            // (4,2) lies on x + y = 6, which is the first line moved one tile right, and it
            // supplies the part that reaches the bottom-right corner.
            path.addLine(
                    0, 2,
                    2, 0
            );

            path.addLine(
                    0, 3,
                    3, 0
            );

            path.closeFigure();
            int bitmapSize = Math.round(cellWidth)-1;

            path.addLine(
                    bitmapSize-1, bitmapSize + 1,
                    bitmapSize + 1, bitmapSize-1
            );

            path.closeFigure();

            gr.drawPath(stroke, path);
        }

        gr.dispose();
        return true;
    }

    /**
     * Style 19 (4, 4) draws two anti-diagonals four apart so they join across tiles: one from
     * (4,−1) to (0,3) on x + y = 3, and one from (6,1) to (2,5) on x + y = 7. Style 23 is drawn
     * here only through a direct createTile call.
     */
    private static boolean drawSlashes(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        // With cellWidth 8 and bitmapSize 7, the four 2-unit lines lie on x + y = 7, 0, 15 and 8.
        // The short lines on 0 and 15 fill the top-left and bottom-right corners that the
        // neighbouring tiles' lines would reach.
        if (p.getStyle() == 23)
        {
            int x1 = 0, x2 = 0;
            int bitmapSize = Math.round(cellWidth) - 1;
            gr.drawLine(
                    stroke,
                    0, bitmapSize,
                    bitmapSize+1, -1
            );

            gr.drawLine(
                    stroke,
                    -1, 1,
                    1, -1
            );

            gr.drawLine(
                    stroke,
                    bitmapSize, bitmapSize+1,
                    bitmapSize+2, bitmapSize-1
            );

            gr.drawLine(
                    stroke,
                    1, bitmapSize,
                    bitmapSize+1, 0
            );
        }
        else
        {
            gr.drawLine(
                    stroke,
                    0f + cellWidth / 2f + 1f+1f, -1f,
                    0f, cellWidth / 2f + 0f + 1f
            );
            gr.drawLine(
                    stroke,
                    0f + cellWidth + 1f+1f, cellWidth / 2f + 0f - 1f,
                    cellWidth / 2f + 0f + 1f-1f, 0f + cellWidth + 1f
            );
        }

        gr.dispose();
        return true;
    }

    /**
     * Styles 30 and 31 use a 4 × 8 cell but take the line's extent from the width, so one diagonal
     * crosses the full width. Style 31 runs from (4,1) to (0,5) on x + y = 5; style 30 runs from
     * (0,2) to (4,6) on y = x + 2.
     */
    private static boolean drawBars(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float cellHeight = getCellHeight(p);
        float strokeWidth = getStrokeWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellHeight);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        if (p.getStyle() == 31)
        {
            gr.drawLine(
                    stroke,
                    cellWidth + 0f, 1f,
                    0f, cellWidth + 0f + 1f
            );
        }
        else
        {
            gr.drawLine(
                    stroke,
                    0f, 2f,
                    cellWidth, cellWidth - 0f + 2f
            );
        }

        gr.dispose();
        return true;
    }

    /**
     * Style 32 draws two horizontal dashes half a cell apart. width1 and width2 are fixed at 4, so
     * in an 8 × 8 cell the first dash runs from x = 0 to 3 on y = 0, and the second from x = 4 to
     * 8 on y = 4.
     */
    private static boolean drawCornerMarks(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float cellHeight = getCellHeight(p);
        float strokeWidth = getStrokeWidth(p);
        float width1 = 4f;
        float width2 = 4f;

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellHeight);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        gr.drawLine(
                stroke,
                0f, width1 / 2f + 0f - 2,
                (int) width2 - 1f, width1 / 2f + 0f - 2
        );

        gr.drawLine(
                stroke,
                cellWidth - width2 + 0f, cellHeight - width1 / 2f + 0f - 2,
                cellWidth, cellHeight - width1 / 2f + 0f - 2
        );

        gr.dispose();
        return true;
    }

    /**
     * Vertical counterpart of drawCornerMarks for style 33, using the same fixed size of 4: one
     * dash on x = 0 from y = 0 to 3, and one on x = 4 from y = 4 to 8.
     */
    private static boolean drawCornerBrackets(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float cellHeight = getCellHeight(p);
        float strokeWidth = getStrokeWidth(p);

        float bitmapSize1 = 4;
        float bitmapSize2 = 4;
        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellHeight);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        gr.drawLine(
                stroke,
                bitmapSize1 / 2f + 0f - 2, 0f,
                bitmapSize1 / 2f + 0f - 2, bitmapSize2 - 0f-1f
        );
        gr.drawLine(
                stroke,
                cellWidth - bitmapSize1 / 2f + 0f - 2, cellHeight - bitmapSize2 + 0f,
                cellWidth - bitmapSize1 / 2f + 0f - 2, cellHeight
        );

        gr.dispose();
        return true;
    }

    /**
     * Styles 34 and 35 scatter small squares over an 8 × 8 cell. Style 34 places eight one-unit
     * dots on eighths of the cell at (0,0), (1,2), (3,4), (2,6), (4,1), (6,3), (7,5) and (5,7),
     * one in every row and every column.
     */
    private static boolean drawCircles(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float penSize = p.getStyle() == 35 ? 1.5f : 1.0f;
        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        SolidBrush brush = new SolidBrush(p.getForeground());

        GraphicsPath path = new GraphicsPath();
        if (p.getStyle() != 35)
        {
            path.addRectangle(0f, 0f, penSize, penSize);
            path.addRectangle(cellWidth / 8f, cellWidth / 4f, penSize, penSize);
            path.addRectangle(3f * cellWidth / 8f, cellWidth / 2f, penSize, penSize);
            path.addRectangle(cellWidth / 4f, 3f * cellWidth / 4f, penSize, penSize);
            path.addRectangle(cellWidth / 2f, cellWidth / 8f, penSize, penSize);
            path.addRectangle(3f * cellWidth / 4f, 3f * cellWidth / 8f, penSize, penSize);
            path.addRectangle(7f * cellWidth / 8f, 5f * cellWidth / 8f, penSize, penSize);
            path.addRectangle(5f * cellWidth / 8f, 7f * cellWidth / 8f, penSize, penSize);
        }
        else
        {
            // Style 35 uses 1.5-unit squares at nine positions. Those at −cellWidth/8 = −1 or at
            // cellWidth − 1 = 7 overlap the bitmap edges, so those dots straddle tile seams.
            path.addRectangle(-cellWidth / 8f, -cellWidth / 8f, penSize, penSize);
            path.addRectangle(-cellWidth / 8f, cellWidth - 1f, penSize, penSize);
            path.addRectangle(cellWidth / 4f, 0f, penSize, penSize);
            path.addRectangle(3f * cellWidth / 8f, cellWidth / 2f - 1f, penSize, penSize);
            path.addRectangle(cellWidth / 2f, 3f * cellWidth / 4f, penSize, penSize);
            path.addRectangle(cellWidth - 1f, cellWidth - 1f, penSize, penSize);
            path.addRectangle(3f * cellWidth / 4f, 3f * cellWidth / 8f - 1f, penSize, penSize);
            path.addRectangle(0f, 5f * cellWidth / 8f - 1f, penSize, penSize);
            path.addRectangle(cellWidth - 1f, -cellWidth / 8f, penSize, penSize);
        }

        gr.fillPath(brush, path);

        gr.dispose();
        return true;
    }

    /**
     * Style 36 (8, 4) draws a V in a 4-row tile: one line from (0,0) down to (4,4), and one from
     * (7,0) down to (4,3). The height is used as the end x of both lines.
     */
    private static boolean drawSlants(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float cellHeight = getCellHeight(p);
        float strokeWidth = getStrokeWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellHeight);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        gr.drawLine(stroke, 0f,0f, cellHeight + 0f,cellHeight + 0f);
        gr.drawLine(stroke, cellWidth - 1f + 0f,0f, cellHeight - 0f,cellHeight + 0f -1f);

        gr.dispose();
        return true;
    }

    /**
     * Style 37 (8, 4.5, bitmap 8 × 4) draws a zigzag. The translations add up: a shift of 6
     * followed by −8 leaves a net −2. The same three-point polyline therefore appears at x offsets
     * 6 and −2, one tile apart, and the third polyline is also drawn at −2.
     */
    private static boolean drawArrows(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float cellHeight = getCellHeight(p);
        float strokeWidth = getStrokeWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }
        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellHeight);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        // After the integer casts the polyline points are (1,1), (2,3) and (4,2); the last y is
        // cellHeight / 2 = 2.25 truncated.
        gr.translateTransform(cellWidth - 2f,0f);
        gr.drawLines(
                stroke,
                new PointI[]
                        {
                                new PointI(1,1),
                                new PointI((int)(cellWidth / 4f + 0f),(int)( cellHeight + 0f -1f)),
                                new PointI((int)(cellWidth / 2f + 0f),(int)( cellHeight / 2f + 0f))
                        }
        );

        gr.translateTransform(-cellWidth,0f);
        gr.drawLines(
                stroke,
                new PointI[]
                        {
                                new PointI(1,1),
                                new PointI((int)(cellWidth / 4f + 0f),(int)( cellHeight + 0f -1f)),
                                new PointI((int)(cellWidth / 2f + 0f),(int)( cellHeight / 2f + 0f))
                        }
        );

        // Continues from the end of the previous polyline through (6,1) to (7,2), where 4.5 − 2 =
        // 2.5 truncates to 2.
        gr.drawLines(
                stroke,
                new PointI[]
                        {
                                new PointI((int)(cellWidth / 2f + 0f),(int)( cellHeight / 2f + 0f)),
                                new PointI((int)(3f * cellWidth / 4f + 0f), 1),
                                new PointI((int)(cellWidth - 1f + 0f),(int)( cellHeight - 1f + 0f -1f))
                        }
        );

        gr.dispose();
        return true;
    }

    /**
     * Style 38 (8, 8) draws a full anti-diagonal from (0,7) to (7,0) and a half diagonal from the
     * centre (4,4) to the corner (8,8).
     */
    private static boolean drawX(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        gr.drawLine(stroke, 0f,cellWidth + 0f - 1f, cellWidth + 0f - 1f,0f);
        gr.drawLine(stroke, cellWidth / 2f + 0f, cellWidth / 2f + 0f, cellWidth + 0f, cellWidth + 0f);

        gr.dispose();
        return true;
    }

    /**
     * Style 39 (8, 8) draws a top edge and a mid-height line across the cell. The vertical joint
     * is at x = 0 in the upper half and at x = 4 in the lower half, so the joints alternate
     * between rows when tiled.
     */
    private static boolean drawQuarters(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        gr.drawLine(stroke, cellWidth+ 0f,0f, 0f,0f);
        gr.drawLine(stroke, 0f,0f, 0f,cellWidth / 2f + 0f);

        gr.drawLine(stroke, 0f,cellWidth / 2f + 0f, cellWidth+ 0f,cellWidth / 2f + 0f);
        gr.drawLine(stroke, cellWidth / 2f + 0f,cellWidth / 2f + 0f, cellWidth / 2f + 0f,cellWidth + 0f);

        gr.dispose();
        return true;
    }

    /**
     * Style 40 (8, 8) draws six dashed lines, using a one-element dash array of 0.5. With
     * cellWidth 8 they run (0,4)–(4,0), (4,0)–(8,4), (6,2)–(0,8), (0,0)–(2,2), (2,6)–(4,8) and
     * (8,8)–(4,4).
     */
    private static boolean drawFan(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);
        float[] dashPattern = new float[] { 0.5f };

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        // The dash pattern is set once before any line is drawn, so all six lines share it.
        stroke.setDashPattern(dashPattern);

        gr.drawLine(stroke, 0f,cellWidth / 2f + 0f, cellWidth / 2f + 0f,0f);
        gr.drawLine(stroke, cellWidth / 2f + 0f,0f, cellWidth+ 0f,cellWidth / 2f + 0f);

        gr.drawLine(stroke, 3f * cellWidth / 4f + 0f,cellWidth / 4f + 0f, 0f,cellWidth + 0f);

        gr.drawLine(stroke, 0f,0f, cellWidth / 4f + 0f,cellWidth / 4f + 0f);

        gr.drawLine(stroke, cellWidth / 4f + 0f,3f * cellWidth / 4f + 0f, cellWidth / 2f + 0f,cellWidth + 0f);

        gr.drawLine(stroke, cellWidth+ 0f,cellWidth+ 0f, cellWidth / 2f + 0f,cellWidth / 2f + 0f);

        gr.dispose();
        return true;
    }

    /**
     * Style 41 (8, 8) splits the cell into three parts. The top half gets a nested style-12
     * PatternPaint, the one-pixel checkerboard from drawWedges. The lower-left quarter is solid
     * foreground and the lower-right quarter is background.
     */
    private static boolean drawSplit(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float bitmapSize = 2;

        AbstractImage bmp = new Bitmap((int) bitmapSize, (int) bitmapSize);
        if (bmp == null)
        {
            return false;
        }

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            bmp.dispose();
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        // upper part
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(0f, 0f, cellWidth, cellWidth / 2f);
        gr.fillPath(new PatternPaint(12, p.getForeground(), p.getBackground()), path);

        SolidBrush brush = new SolidBrush(p.getForeground());

        GraphicsPath path2 = new GraphicsPath();
        path2.addRectangle(0f, cellWidth / 2f, cellWidth / 2f, cellWidth / 2f);

        gr.fillPath(brush, path2);

        brush = new SolidBrush(p.getBackground());
        path2 = new GraphicsPath();
        path2.addRectangle(cellWidth / 2f, cellWidth / 2f, cellWidth / 2f, cellWidth / 2f);
        gr.fillPath(brush, path2);

        gr.dispose();
        return true;
    }

    /**
     * Style 42 (8, 8) places three-pixel speckles. The first group starts at (1,1). The second and
     * third groups have the same shape and lie exactly one cell apart, at x0 = −2 and x0 = 6, so
     * whatever of the second falls off the left edge shows in the third on the right.
     */
    private static boolean drawSpeckles(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        float x0 = 0f + cellWidth / 8f, y0 = 0f + cellWidth / 8f;

        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x0, y0, 1f, 1f);
        path.addRectangle(x0 + 1f, y0 + 1f, 1f, 1f);
        path.addRectangle(x0, y0 + 2f, 1f, 1f);

        x0 = -2.0f;
        y0 = cellWidth - 1;

        path.addRectangle(x0, y0, 1, 1);
        path.addRectangle(x0 - 1f, y0 - 1f, 1f, 1f);
        path.addRectangle(x0, y0 - 2f, 1f, 1f);

        x0 += cellWidth;
        path.addRectangle(x0, y0, 1f, 1f);
        path.addRectangle(x0 - 1f, y0 - 1f, 1f, 1f);
        path.addRectangle(x0, y0 - 2f, 1f, 1f);

        // The final shift of 2 to the right moves the first group to (3,1), (4,2) and (3,3). It
        // moves the matching pair to x = −1 to 0 and x = 7 to 8.
        path.transform(new Matrix(1f, 0f, 0f, 1f, 2f, 0f));

        gr.fillPath(new SolidBrush(stroke.getBrushTransform()), path);
        gr.dispose();
        return true;
    }

    /**
     * Style 52 (8, 8) fills a diamond. With offset = 3 its corners are (0,3), (3.5,−0.5),
     * (6.5,3.5) and (3.5,6.5), closed back to the start.
     */
    private static boolean drawDiamondRing(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float cellHeight = getCellHeight(p);

        GraphicsCanvas gr = createGraphics(img, 0, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellHeight);
        SolidBrush brush = new SolidBrush(p.getForeground());

        GraphicsPath path = new GraphicsPath();
        float offset = cellWidth / 2f - 1;
        PointF[] points = new PointF[]
                {
                        new PointF(0f, offset),
                        new PointF(offset + 0.5f, -0.5f),
                        new PointF(offset * 2f + 0.5f, offset + 0.5f),
                        new PointF(offset + 0.5f, offset * 2f + 0.5f)
                };
        path.addLines(points);

        path.closeFigure();
        gr.fillPath(brush, path);

        gr.dispose();
        return true;
    }

    /**
     * Style 45 (8, 8) draws four short strokes and an arc. width = round(√2 × 4) = round(5.66) =
     * 6, so the arc's bounding box is (−5, 2, 12, 12), a circle of radius 6 centred on (1,8). The
     * arc drawn starts at −45 and sweeps 45.
     */
    private static boolean drawStars(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float strokeWidth = getStrokeWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);
        Pen stroke = new Pen(p.getForeground(), strokeWidth);

        gr.drawLine(stroke, -1f, 0f, cellWidth/4f + 0f-0f, cellWidth/4f + 0f + 1);
        gr.drawLine(stroke, 3f, 3f, cellWidth/4f + 0f + 2f, cellWidth/4f + 0f + 2f);

        gr.drawLine(stroke, cellWidth - 2f, 0f, cellWidth, 0f);
        gr.drawLine(stroke, 3f * cellWidth / 4f + 0f - 3f, cellWidth / 4f + 0f + 1f, cellWidth + 0f-2f,0f);

        float width = Math.round((float)Math.sqrt(2) * (cellWidth / 2f));

        gr.drawArc(stroke, -width + 1f, (int)cellWidth - width, width * 2, width * 2, -45, 45);
        gr.dispose();
        return true;
    }


    /**
     * Style 46 (4, 4) inverts the colours: a foreground flood with background bars at (0,1) and
     * (2,3), each 2 wide and 1 high. The shift of −1 pushes one pixel of the first bar off the
     * left edge. The second fill, 4 units further right, draws that pixel at x = 3, so the bar
     * wraps.
     */
    private static boolean drawWaves(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getForeground(), (int) cellWidth, (int) cellWidth);
        SolidBrush brush = new SolidBrush(p.getBackground());

        GraphicsPath path = new GraphicsPath();
        path.addRectangle(0f, cellWidth / 4f, cellWidth / 2f, cellWidth / 4f);
        path.addRectangle(cellWidth / 2f, 3f * cellWidth / 4f, cellWidth / 2f, cellWidth / 4f);
        path.transform(new Matrix(1f, 0f, 0f, 1f, -1f, 0f));
        gr.fillPath(brush, path);
        path.transform(new Matrix(1f, 0f, 0f, 1f, cellWidth, 0f));
        gr.fillPath(brush, path);

        gr.dispose();
        return true;
    }


    /**
     * Style 47 (8, 8) stamps six copies of a 5-unit blob, using a pen built from the foreground
     * colour alone. The positions are fixed values rather than derived from the cell: t = 5 and
     * (dx, dy) = (−1, 4). The copies step by t − 1 = 4, giving (−1,4), (−1,−4), (3,8), (−5,0),
     * (3,0) and (−5,8), so blobs that overlap the edges complete one another across tiles.
     */
    private static boolean drawPlusGrid(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);
        float pw = getStrokeWidth(p);

        float offset = (cellWidth / 4f) + 0.5f;

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);

        int t = 5;
        int dx = -1, dy = 4;

        Pen stroke = new Pen(p.getForeground());

        drawPlusSegment(gr, stroke, dx, dy, t);

        drawPlusSegment(gr, stroke, dx, dy - 2 * (t - 1), t);

        drawPlusSegment(gr, stroke, dx + t - 1, dy + t - 1, t);
        drawPlusSegment(gr, stroke, dx - t + 1, dy - t + 1, t);

        drawPlusSegment(gr, stroke, dx + t - 1, dy - t + 1, t);
        drawPlusSegment(gr, stroke, dx - t + 1, dy + t - 1, t);


        return true;
    }

    /**
     * Draws one blob whose box starts at (i1, j1). The top and bottom rows run from i1 + 2 to i1 +
     * t − 1, and the side columns at i1 + 1 and i1 + t run from j1 + 1 to j1 + t − 2. Two more
     * rows and one more column fill in the lower right; with t = 5 the blob spans five units each
     * way.
     */
    private static void drawPlusSegment(GraphicsCanvas gr, Pen stroke, int i1, int j1, int t)
    {
        gr.drawLine(stroke, i1 + 2, j1, i1 + t - 1, j1);
        gr.drawLine(stroke, i1 + 1, j1 + 1, i1 + 1, j1 + t - 2);
        gr.drawLine(stroke, i1 + t, j1 + 1, i1 + t, j1 + t - 2);
        gr.drawLine(stroke, i1 + 2, j1 + t - 1, i1 + t - 1, j1 + t - 1);

        gr.drawLine(stroke, i1 + 2, j1 + t - 2, i1 + t - 1, j1 + t - 2);
        gr.drawLine(stroke, i1 + 2, j1 + t - 3, i1 + t - 1, j1 + t - 3);

        gr.drawLine(stroke, i1 + t - 1, j1 + 1, i1 + t - 1, j1 + t - 2);
    }

    /**
     * Styles 49 (4, 4) and 50 (8, 8) fill two half-cell squares on the diagonal, giving a
     * checkerboard of 2-pixel or 4-pixel blocks.
     */
    private static boolean drawSquareGrid(AbstractImage img, PatternPaint p)
    {
        float cellWidth = getCellWidth(p);

        GraphicsCanvas gr = createGraphics(img, 1, false);
        if (gr == null)
        {
            return false;
        }

        fillBackground(gr, p.getBackground(), (int) cellWidth, (int) cellWidth);
        SolidBrush brush = new SolidBrush(p.getForeground());

        float offset = cellWidth / 2f;

        // Style 49 shifts the drawing by (−1,−1), so the squares move to (−1,−1) and (1,1). Each
        // translation below adds to the previous one, redrawing the pair at offsets (3,−1), (3,3)
        // and (−1,3). The parts pushed off the top and left edges are thus drawn again from the
        // opposite sides.
        if (p.getStyle() == 49)
        {
            gr.translateTransform(-1f, -1f);
        }

        // 2 cells
        gr.fillRectangle(brush, 0f, 0f, offset, offset);
        gr.fillRectangle(brush, offset, offset, offset, offset);

        if (p.getStyle() == 49)
        {
            gr.translateTransform(cellWidth, 0f);

            gr.fillRectangle(brush, 0f, 0f, offset, offset);
            gr.fillRectangle(brush, offset, offset, offset, offset);

            gr.translateTransform(0f, cellWidth);

            gr.fillRectangle(brush, 0f, 0f, offset, offset);
            gr.fillRectangle(brush, offset, offset, offset, offset);

            gr.translateTransform(-cellWidth, 0f);

            gr.fillRectangle(brush, 0f, 0f, offset, offset);
            gr.fillRectangle(brush, offset, offset, offset, offset);

        }


        gr.dispose();
        return true;
    }

    /**
     * Builds a new bitmap on each call and returns null when drawing fails; the returned image is
     * not kept by this brush.
     */
    public AbstractImage createTile()
    {
        return PatternPaint.createTile(this);
    }


    /**
     * The argument must be a PatternPaint: any other BrushBase fails the cast with
     * ClassCastException, and null is rejected with ArgumentException.
     */
    private static AbstractImage createTile(BrushBase brush)
    {
        AbstractImage img = null;
        boolean antialias = true;

        if (brush == null)
        {
            throw new ArgumentException();
        }
        SolidBrush sb = null;

        PatternPaint pp = (PatternPaint)brush;
        {
            // The bitmap size is the truncated cell size, so fractional rows shrink: 4.9 and 4.2
            // give 4, and row 37's height of 4.5 gives 4.
            int cellWidth = (int)getCellWidth(pp);
            int cellHeight = (int)getCellHeight(pp);

            img = new Bitmap(cellWidth, cellHeight, 2498570);
            if (img == null)
            {
                return null;
            }

            boolean result = false;



            // Every index from 0 to 52 has a case here. A style outside that range has already
            // thrown ArrayIndexOutOfBoundsException at the cellSizes lookup above.
            switch (pp.getStyle())
            {
                case 0:
                case 25:
                case 27:
                case 29:
                {
                    result = drawDiagonal(img, pp);
                    break;
                }

                case 1:
                case 24:
                case 26:
                case 28:
                {
                    result = drawVertical(img, pp);
                    break;
                }

                case 2:
                {
                    result = drawCross(img, pp);
                    break;
                }

                case 3:
                {
                    result = drawDiamond(img, pp);
                    break;
                }

                case 4:
                case 43:
                case 48:
                {
                    result = drawSquares(img, pp);
                    break;
                }

                case 5:
                {
                    result = drawDots(img, pp);
                    break;
                }

                case 6:
                case 7:
                case 8:
                case 9:
                case 14:
                case 15:
                case 16:
                case 17:
                {
                    result = drawRectangles(img, pp);
                    break;
                }

                case 10:
                case 51:
                case 13:
                case 44:
                {
                    result = drawLattice(img, pp);
                    break;
                }

                case 11:
                {
                    result = drawTriangles(img, pp);
                    break;
                }

                case 12:
                {
                    result = drawWedges(img, pp);
                    break;
                }

                case 18:
                case 22:
                {
                    result = drawCrossHatch(img, pp);
                    break;
                }

                case 19:
                case 23:
                {
                    result = drawSlashes(img, pp);
                    break;
                }

                case 20:
                case 21:
                {
                    result = drawDotGrid(img, pp);
                    break;
                }

                case 30:
                case 31:
                {
                    result = drawBars(img, pp);
                    break;
                }

                case 32:
                {
                    result = drawCornerMarks(img, pp);
                    break;
                }

                case 33:
                {
                    result = drawCornerBrackets(img, pp);
                    break;
                }

                case 34:
                case 35:
                {
                    result = drawCircles(img, pp);
                    break;
                }

                case 36:
                {
                    result = drawSlants(img, pp);
                    break;
                }
                case 37:
                {
                    result = drawArrows(img, pp);
                    break;
                }
                case 38:
                {
                    result = drawX(img, pp);
                    break;
                }

                case 39:
                {
                    result = drawQuarters(img, pp);
                    break;
                }
                case 40:
                {
                    result = drawFan(img, pp);
                    break;
                }

                case 41:
                {
                    result = drawSplit(img, pp);
                    break;
                }
                case 42:
                {
                    result = drawSpeckles(img, pp);
                    break;
                }

                case 45:
                {

                    result = drawStars(img, pp);
                    break;
                }
                case 46:
                {
                    result = drawWaves(img, pp);
                    break;
                }
                case 47:
                {
                    result = drawPlusGrid(img, pp);
                    break;
                }
                case 49:
                case 50:
                {
                    result = drawSquareGrid(img, pp);
                    break;
                }
                case 52:
                {
                    result = drawDiamondRing(img, pp);
                    break;
                }

                default:
                {
                    result = false;
                    break;
                }
            }

            // A failed draw disposes the bitmap before null is returned, so the caller gets either
            // a finished tile or nothing to release.
            if (result == false)
            {
                img.dispose();
                return null;
            }
        }

        return img;
    }
}
