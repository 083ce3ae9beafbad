/*
 * Paints one of 53 fixed tile patterns chosen by an integer code, drawn in a stroke color over a
 * fill color. The code indexes SHAPE_PARAMS. Its row gives the tile size used to allocate the
 * canvas and the stroke width the drawing routines use. When Java2D asks for a PaintContext, codes
 * 2, 3, 5 and 23 go to dedicated context classes built from this brush. Every other code folds any
 * brush transform into the device transform, renders a tile through renderCanvas and drawGlyph,
 * and hands that bitmap to an ImageTile whose paint supplies the context. drawGlyph picks one
 * private routine per code; every routine opens a graphics context on the canvas, covers it with
 * one of the two colors and then draws its marks, and two routines reuse GlyphPaint itself with
 * code 12 as a brush.
 */
package com.aspose.tasks.private_.gradient;

import com.aspose.tasks.exceptions.ArgumentNullException;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.BrushBase;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.ImageTile;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.font2.SolidBrush;
import com.aspose.tasks.private_.font2.StrokeStyle;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Pattern paint that renders one of the predefined tiles selected by its code.
 */
public final class GlyphPaint extends BrushBase {
    /**
     * Pattern code, used directly as a row index into SHAPE_PARAMS, whose 53 rows accept 0 to 52;
     * once drawGlyph runs, any other value throws ArrayIndexOutOfBoundsException from the lookup
     * before anything is drawn. It also selects the branch in createContext and in drawGlyph.
     */
    private final int code;
    /**
     * Color of the pattern marks for most codes; codes 13, 14 to 17 and 46 swap the roles and
     * paint it as the background instead.
     */
    private final Color2 strokeColor = new Color2();
    /**
     * Background color for most codes, also used by some routines to paint over marks, e.g. the
     * odd columns of code 44 and the two dots of code 11.
     */
    private final Color2 fillColor = new Color2();
    // Tile width, tile height and stroke width for each pattern code.
    static final double[][] SHAPE_PARAMS = new double[][]{
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 4.0, 1.0},
            new double[]{4.0, 4.0, 1.0},
            new double[]{4.0, 2.0, 1.0},
            new double[]{4.0, 4.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{2.0, 2.0, 1.0},
            new double[]{4.0, 4.0, 1.0},
            new double[]{4.0, 2.0, 1.0},
            new double[]{4.0, 4.0, 1.0},
            new double[]{8.0, 4.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{4.0, 4.0, 1.0},
            new double[]{4.0, 4.0, 1.0},
            new double[]{4.0, 4.0, 1.0},
            new double[]{4.0, 4.0, 1.0},
            new double[]{8.0, 8.0, 2.0},
            new double[]{8.0, 8.0, 2.0},
            new double[]{4.8999999999999995, 4.8999999999999995, 1.0},
            new double[]{4.8999999999999995, 4.8999999999999995, 1.0},
            new double[]{2.0, 2.0, 1.0},
            new double[]{2.0, 2.0, 1.0},
            new double[]{(double)3f * 7f / 5f, (double)3f * 7f / 5f, 2.0},
            new double[]{(double)3f * 7f / 5f, (double)3f * 7f / 5f, 2.0},
            new double[]{4.0, 8.0, 1.0},
            new double[]{4.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 4.0, 1.0},
            new double[]{8.0,
                    9.f / 2, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{4.0, 4.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{(double)21f / 5, (double)21f / 5, 1.0},
            new double[]{4.0, 4.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0},
            new double[]{8.0, 8.0, 1.0}
    };
    /**
     * Both colors are written into this instance's own final Color2 fields through copyTo rather
     * than kept as references. A null color fails with NullPointerException at copyTo, and the
     * code is stored without any range check.
     */
    public GlyphPaint(int code, Color2 strokeColor, Color2 fillColor) {
        this.code = code;
        strokeColor.copyTo(this.strokeColor);
        fillColor.copyTo(this.fillColor);
    }
    /**
     * Returns the internal field itself, so a caller that changes it changes what later renders
     * draw.
     */
    public Color2 getFillColor() {
        return fillColor;
    }

    /**
     * Like getFillColor, this is the live field that every draw routine reads when building its
     * brushes and stroke styles.
     */
    public Color2 getStrokeColor() {
        return strokeColor;
    }

    public int getCode() {
        return code;
    }

    /**
     * Builds a new brush from fresh copies of both colors, which the constructor copies once more
     * into the new fields; BrushBase state such as the transform is not passed to the new object
     * by this method.
     */
    @Override
    public Object clone() {
        return new GlyphPaint(code, strokeColor.copy(), fillColor.copy());
    }

    /**
     * Where a plain java.awt.Paint is requested, the pattern is reduced to its stroke color alone.
     */
    @Override
    public Paint getPaint() {
        return strokeColor.toPaint();
    }

    /**
     * Codes 2, 3, 5 and 23 return contexts constructed only from this brush, so the arguments here
     * do not reach them; all other codes render a raster tile and delegate to its paint's context
     * with the same arguments.
     */
    @Override
    public PaintContext createContext(
            ColorModel cm,
            Rectangle deviceBounds,
            Rectangle2D userBounds,
            AffineTransform xform,
            RenderingHints hints) {
        if (getCode() == 2) {
            return new HatchPaint(this);
        } else if (getCode() == 3) {
            return new GridPaint(this);
        } else if (getCode() == 5) {
            return new StripePaint(this);
        } else if (getCode() == 23) {
            return new DiagonalPaint(this);
        } else {
            // When the brush carries a transform, it is combined with xform through
            // Matrix2.multiply before xform is handed to the tile context below; otherwise xform
            // goes on as received.
            if (getTransform().isSet()) {
                Matrix2.multiply(xform, getTransform().getMatrix(), 1);
            }

            // A new canvas is rendered on every call, sized to the truncated SHAPE_PARAMS width
            // and height, e.g. 4 by 4 for code 24 whose row holds 4.8999999999999995.
            BitmapImageEncoder canvas = this.renderCanvas();
            // The source rectangle spans the whole canvas, so the full rendered tile is the
            // pattern cell; setScaled(false) is applied before createPaint so the paint is built
            // with that flag.
            ImageTile tile = new ImageTile(canvas, 0, new Rectangle2(0, 0, canvas.getWidth3(), canvas.getHeight3()));
            tile.setScaled(false);
            return tile.createPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
        }
    }

    /**
     * Opacity comes from BrushBase.isOpaque; anything not reported opaque is declared TRANSLUCENT,
     * never BITMASK.
     */
    @Override
    public int getTransparency() {
        return isOpaque() ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }
    /**
     * Sets the antialiasing hint explicitly in both branches, so the result does not rest on the
     * context's default. Only codes 2, 3 and 5 ask for antialiasing; all other routines turn it
     * off for crisp single-pixel marks.
     */
    static GraphicsContext createGraphics(BitmapImageEncoder canvasSize, int resolution, boolean antialias) {
        GraphicsContext gr = GraphicsContext.forImage(canvasSize);
        if (!antialias) {
            gr.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else {
            gr.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        return gr;
    }

    /**
     * Draws a solid brush over coordinates one unit beyond each side of the given size, e.g. -1,
     * -1 to 9, 9 for an 8 by 8 tile. Routines call it before any mark so the marks land on top.
     */
    static void fillBackground(GraphicsContext g, Color2 color, int width, int height) {
        SolidBrush brush = new SolidBrush(color);
        g.drawLineInt(brush, -1, -1, width + 1, height + 1);
    }

    /**
     * The three getters read columns 0, 1 and 2 of the code's row as float; getWidth and getHeight
     * size the canvas in drawGlyph, and getStrokeWidth is read only by drawFlower.
     */
    private static float getWidth(GlyphPaint gradient) {
        return (float)SHAPE_PARAMS[gradient.getCode()][0];
    }

    private static float getHeight(GlyphPaint gradient) {
        return (float)SHAPE_PARAMS[gradient.getCode()][1];
    }

    private static float getStrokeWidth(GlyphPaint gradient) {
        return (float)SHAPE_PARAMS[gradient.getCode()][2];
    }

    /**
     * Codes 0, 25, 27 and 29. The local named height holds column 2, the stroke width, and the
     * background is sized width by width, which equals column 1 for all four codes. The stroke
     * sits at y = strokeWidth - 1: code 0 (width 8, stroke 1) gives 0, 0, 8, 0, and code 29 (width
     * 4.2, stroke 2) gives 0, 1, 4.2, 1.
     */
    private static boolean drawHorizontalLine(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            g.fillRectF(new StrokeStyle(gradient.getStrokeColor(), height), 0.0f, height - 1.0f, width, height - 1.0f);
            g.dispose();
            return true;
        }
    }
    /**
     * Codes 1, 24, 26 and 28, with the same use of column 2 as the local height. The x position is
     * strokeWidth - 1, except for code 26, which uses strokeWidth itself. Code 1 gives 0, 0, 0, 8,
     * while code 26 on its 2 by 2 tile gives 1, 0, 1, 2.
     */
    private static boolean drawVerticalLine(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            if (gradient.getCode() == 26) {
                g.fillRectF(new StrokeStyle(gradient.getStrokeColor(), height), height - 0f, 0, height - 0f, width + 0f);
            } else {
                g.fillRectF(new StrokeStyle(gradient.getStrokeColor(), height), height - 1.0f, 0, height - 1.0f, width + 0f);
            }

            g.dispose();
            return true;
        }
    }

    /**
     * Code 2, antialiased. Offsets come from the integer half of the width; for width 8 the first
     * two sets are (0, 0, 7, 7) and (6, -2, 12, 4), so parts fall outside the tile. createContext
     * sends code 2 to HatchPaint, so this runs only when renderCanvas is called directly.
     */
    private static boolean drawCrossHatch(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, true);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            g.fillRectF(new StrokeStyle(gradient.getStrokeColor(), height), 0.0f, (int) (width / 2.0) - 1 - 3, (int) (width / 2.0) + 2 + 1, width - 2 + 1.0f);
            g.fillRectF(new StrokeStyle(gradient.getStrokeColor(), height), (int) (width / 2.0) - 1 + 3, -2.0f, width + 4, (int) (width / 2.0) - 0);
            // x = -round(8 + 2) = -10 and y = 1 shift the third set to (-9, -1, 1, 9).
            int x = -Math.round(width + 2);
            int y = 1;
            g.fillRectF(new StrokeStyle(gradient.getStrokeColor(), height), (int) (width / 2.0) - 1 - 2 + x, -2 + y, width + 3 + x, (int) (width / 2.0) + 4 + y);
            g.dispose();
            return true;
        }
    }

    /**
     * Code 3, antialiased. For width 8 the sets are (0, 7, 7, 0), the integer set (-1, 0, 1, -2)
     * and (6, 9, 8, 7); the last two reach past the top and bottom edges. As with code 2,
     * createContext uses a separate context for code 3, so only renderCanvas reaches this.
     */
    private static boolean drawDiagonalPair(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        double height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, true);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            g.fillRectF(new StrokeStyle(gradient.getStrokeColor(), (float) height), 0, (float) (width - 1), (width - 1), 0);
            g.fillRect(new StrokeStyle(gradient.getStrokeColor(), (float) height), -1, 0, 1, -2);
            g.fillRectF(new StrokeStyle(gradient.getStrokeColor(), (float) height), (width - 1) - 1, (width - 1) + 2, (width - 1) + 1, (width - 1));
            g.dispose();
            return true;
        }
    }
    /**
     * Codes 4, 43 and 48. Only code 43 passes resolution 0 and takes the ellipse branch; codes 4
     * and 48 draw two strokes from the origin along the top and left edges, ending at width - 1,
     * which is 7 for code 4 and 3 for code 48.
     */
    private static boolean drawDashedLines(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        double height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        float[] dash = new float[]{1.0f, 1.0f};
        boolean concentric = gradient.getCode() == 43;
        GraphicsContext g = createGraphics(canvas, concentric ? 0 : 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), (float) height);
            // Code 43 draws four ellipses whose first two arguments step -1, -3, -5 and -7 and
            // whose last two are width - 1 = 7. A fill-colored line from 1, 1 to 7, 7 is then
            // drawn over them.
            if (concentric) {
                g.fillEllipse(strokeStyle, -1, -1, width - 1, width - 1);
                g.fillEllipse(strokeStyle, -3, -3, width - 1, width - 1);
                g.fillEllipse(strokeStyle, -5, -5, width - 1, width - 1);
                g.fillEllipse(strokeStyle, -7, -7, width - 1, width - 1);
                g.drawLineF(new SolidBrush(gradient.getFillColor()), 1, 1, width - 1, width - 1);
            } else {
                g.fillRectF(strokeStyle, 0, 0, width - 1, 0.f);
                g.fillRectF(strokeStyle, 0, 0, 0.f, width - 1);
            }

            g.dispose();
            return true;
        }
    }
    /**
     * Code 5, antialiased; createContext sends it to StripePaint, so only renderCanvas reaches
     * this routine. The first set runs (0, 0, 8, 8).
     */
    private static boolean drawDiagonalCross(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, true);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), height);
            g.fillRectF(strokeStyle, 0.0f, 0.0f, width, width);
            // For an even integer width the ends are pulled in to width - 1, so width 8 gives (7,
            // 0, 0, 7); an odd width would use the width itself.
            g.fillRectF(
                    strokeStyle,
                    (int)width % 2 == 0 ? width - 1 : width,
                    0.0f,
                    0.0f,
                    (int)width % 2 == 0 ? width - 1 : width);
            g.dispose();
            return true;
        }
    }

    /**
     * Codes 6 to 9 paint the fill color as background and the squares in the stroke color; codes
     * 14 to 17 reverse the two. The background uses width and height separately, so non-square
     * tiles such as code 9 (4 by 2) are covered. Two 1 by 1 squares go at the origin and the tile
     * center, e.g. (0, 0) and (4, 4) for code 6, (0, 0) and (2, 1) for code 9.
     */
    private static boolean drawFilledSquares(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][1];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            SolidBrush brush = null;
            switch(gradient.getCode()) {
                case 6:
                case 7:
                case 8:
                case 9:
                    fillBackground(g, gradient.getFillColor(), (int)width, (int)height);
                    brush = new SolidBrush(gradient.getStrokeColor());
                    break;
                case 14:
                case 15:
                case 16:
                case 17:
                // default shares the branch of 14 to 17; drawGlyph only sends codes 6 to 9 and 14
                // to 17 here.
                default:
                    fillBackground(g, gradient.getStrokeColor(), (int)width, (int)height);
                    brush = new SolidBrush(gradient.getFillColor());
            }

            GraphicsPath path = new GraphicsPath();
            path.addRect(0.0f, 0.0f, 1.0f, 1.0f);
            path.addRect(width / 2, height / 2, 1.0f, 1.0f);
            // Code 16 (8 by 4) moves both squares right by 3, to (3, 0) and (7, 2).
            if (gradient.getCode() == 16) {
                path.transform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 3.0f, 0.0f));
            }

            // Code 17 draws the pair twice: after a move up by 1, squares at (0, -1) and (4, 3),
            // then after a further move down by the height 8, at (0, 7) and (4, 11). The square
            // cut off at the top edge is thereby drawn again at the bottom.
            if (gradient.getCode() == 17) {
                path.transform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, -1.0f));
                g.drawPath(brush, path);
                path.transform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, height));
                g.drawPath(brush, path);
            } else {
                g.drawPath(brush, path);
            }

            g.dispose();
            return true;
        }
    }
    /**
     * Codes 10, 13, 44 and 51. Code 13 swaps the colors, drawing fill-colored strokes on a
     * stroke-colored background. dx is round(width - 1): 3 for the 4 wide codes 10 and 13, and 7
     * for code 51.
     */
    private static boolean drawCheckerLines(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            StrokeStyle strokeStyle = null;
            if (gradient.getCode() == 13) {
                fillBackground(g, gradient.getStrokeColor(), (int)width, (int)width);
                strokeStyle = new StrokeStyle(gradient.getFillColor(), height);
            } else {
                fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
                strokeStyle = new StrokeStyle(gradient.getStrokeColor(), height);
            }

            int dx = Math.round(width - 1);
            // Codes 10 and 51 draw (0, 0, dx, dx) and (0, dx - 1, dx - 1, 0), e.g. (0, 0, 7, 7)
            // and (0, 6, 6, 0) for code 51, while code 13 draws (0, 1, 2, 3) and (0, 3, 3, 0).
            if (gradient.getCode() != 10 && gradient.getCode() != 51) {
                if (gradient.getCode() == 13) {
                    g.fillRect(strokeStyle, 0, 1, dx - 1, dx);
                    g.fillRect(strokeStyle, 0, dx, dx, 0);
                } else {
                    // Code 44 (8 by 8) first draws (0, 0, 8, 8) and (8, 0, 0, 8) in the stroke
                    // color.
                    g.fillRectF(strokeStyle, 0.0f, 0.0f, width + 0f, width + 0f);
                    g.fillRectF(strokeStyle, width + 0f, 0.0f, 0.0f, width + 0f);
                    StrokeStyle strokeStyle2 = new StrokeStyle(gradient.getFillColor(), height);

                    // Repaints columns x = 1, 3, 5 and 7 from top to bottom in the fill color; x
                    // reaches 9, which exceeds the width, so the loop stops after four strokes.
                    for(float x = 1.0f; x <= width; x += 2.0f) {
                        g.fillRectF(strokeStyle2, x, 0.0f, x, width);
                    }
                }
            } else {
                g.fillRect(strokeStyle, 0, 0, dx, dx);
                g.fillRect(strokeStyle, 0, dx - 1, dx - 1, 0);
            }

            g.dispose();
            return true;
        }
    }

    /**
     * Code 11 (8 by 8). The stroke from 0, 0 to 8, 8 is drawn with a second GlyphPaint of code 12
     * in the same colors as its paint. Two fill-colored 1 by 1 squares are then added at (1, 7)
     * and at (5, 3), whose y comes from 8 - 1 - 5 + 1.
     */
    private static boolean drawNestedGlyph(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        final float ImageSize = 2;
        float height = (float) Math.sqrt(10.0 * width * width / 628.3185307179587);
        RasterImage2 lp = new RasterImage2((int)ImageSize, (int)ImageSize);
        if (lp == null) {
            return false;
        } else {
            GraphicsContext  lpg = createGraphics(canvas, 1, false);
            fillBackground(lpg, gradient.getFillColor(), (int)width, (int)width);
            lpg.drawLineF(new GlyphPaint(12, gradient.getStrokeColor(), gradient.getFillColor()), 0.0f, 0.0f, width, width);
            GraphicsPath lpp = new GraphicsPath();
            SolidBrush lpb = new SolidBrush(gradient.getFillColor());
            lpp = new GraphicsPath();
            lpp.addRect(1.0f, width - 1, 1.0f, 1.0f);
            lpp.addRect(width - 1 - 2, width - 1 - (width - 1 - 2) + 1, 1.0f, 1.0f);
            lpg.drawPath(lpb, lpp);
            lpg.dispose();
            return true;
        }
    }
    /**
     * Code 12 on a 2 by 2 tile. The path holds the rectangles (0, 0, 1, 1) and (1, 1, 2, 2), drawn
     * in the stroke color over the fill color. drawNestedGlyph and drawSplitSquares use this code
     * as a nested paint.
     */
    private static boolean drawHalfSquares(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            SolidBrush b = new SolidBrush(gradient.getStrokeColor());
            GraphicsPath p = new GraphicsPath();
            p.addRect(0.0f, 0.0f, width / 2, width / 2);
            p.addRect(width / 2, width / 2, width, width);
            g.drawPath(b, p);
            g.dispose();
            return true;
        }
    }
    /**
     * Codes 18 (4 by 4, stroke 1) and 22 (8 by 8, stroke 2). All three sets have x2 - x1 = y2 - y1
     * = width. The last two are the first moved half a tile right and up, then left and down, e.g.
     * (0, 0, 4, 4), (2, -2, 6, 2) and (-2, 2, 2, 6) for code 18.
     */
    private static boolean drawTriangles(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), height);
            g.fillRectF(strokeStyle, 0.0f, 0.0f, width, width);
            g.fillRectF(strokeStyle, width / 2, -width / 2, width + width / 2, width - width / 2);
            g.fillRectF(strokeStyle, -width / 2, width / 2, width - width / 2, width + width / 2);
            g.dispose();
            return true;
        }
    }

    /**
     * Codes 20 and 21 on a 4 by 4 tile, both marked in the stroke color.
     */
    private static boolean drawDotPattern(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            SolidBrush b = new SolidBrush(gradient.getStrokeColor());
            StrokeStyle strokeStyle = new StrokeStyle(b);
            GraphicsPath p = new GraphicsPath();
            // Code 20 draws five rectangles: three steps (0, 0, 2, 1), (1, 1, 2, 1) and (2, 2, 2,
            // 1), plus single cells at (0, 3) and (3, 3).
            if (gradient.getCode() == 20) {
                p.addRect(0, 0, 2, 1);
                p.addRect(1, 1, 2, 1);
                p.addRect(2, 2, 2, 1);
                p.addRect(0, 3, 1, 1);
                p.addRect(3, 3, 1, 1);
                g.drawPath(b, p);
            } else {
                p.addLine(0, 2, 2, 0);
                p.addLine(0, 3, 3, 0);
                p.close();
                int dx = Math.round(width - 1);
                p.addLine(dx - 1, dx + 1, dx + 1, dx - 1);
                p.close();
                g.fillPath(strokeStyle, p);
            }

            g.dispose();
            return true;
        }
    }
    /**
     * Codes 19 (4 by 4, stroke 1) and 23 (8 by 8, stroke 2). For code 23, dt = round(7) = 7 gives
     * the integer sets (0, 7, 8, -1), (-1, 1, 1, -1), (7, 8, 9, 6) and (1, 7, 8, 0), which run
     * past the edges. createContext sends code 23 to DiagonalPaint, so that branch is reached only
     * through renderCanvas.
     */
    private static boolean drawArcs(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), height);
            if (gradient.getCode() == 23) {
                int dy = 0;
                int dx = 0;
                int dt = Math.round(width - 1);
                g.fillRect(strokeStyle, 0, dt, dt + 1, -1);
                g.fillRect(strokeStyle, -1, 0 + 1, 1, -1);
                g.fillRect(strokeStyle, dt, dt + 1, dt + 1 + 1, dt - 1);
                g.fillRect(strokeStyle, 0 + 1, dt, dt + 0 + 1, 0);
            } else {
                // Code 19 with width 4 evaluates to (4, -1, 0, 3) and (6, 1, 2, 5).
                g.fillRectF(strokeStyle, 0 + width / 2 + 1 + 1, -1, 0, 0 + width / 2 + 1);
                g.fillRectF(strokeStyle, 0 + width + 1 + 1, 0 + width / 2 - 1, 0 + width / 2 + 1 - 1, 0 + width + 1);
            }

            g.dispose();
            return true;
        }
    }
    /**
     * Codes 30 and 31, whose tiles are 4 wide and 8 tall, so the background uses width and height
     * separately. Code 31 gives (4, 1, 0, 5), and code 30 gives (0, 2, 4, 6).
     */
    private static boolean drawStep(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][1];
        float strokeWidth = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)height);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), strokeWidth);
            if (gradient.getCode() == 31) {
                g.fillRectF(strokeStyle, 0 + width, 1, 0, 0 + width + 1);
            } else {
                g.fillRectF(strokeStyle, 0, 0 + 2, width, width - 0 + 2);
            }

            g.dispose();
            return true;
        }
    }
    /**
     * Code 32 (8 by 8). dx and dy are fixed at 4 whatever the tile size, so the two sets are (0,
     * 0, 3, 0) at the top left and (4, 4, 8, 4), which ends at the right edge.
     */
    private static boolean drawEdgeLines(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][1];
        float strokeWidth = (float)SHAPE_PARAMS[gradient.getCode()][2];
        float dx = 4.0f;
        float dy = 4.0f;
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)height);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), strokeWidth);
            g.fillRectF(strokeStyle, 0, 0 + dx / 2 - 2, (int) dy - 1, 0 + dx / 2 - 2);
            g.fillRectF(strokeStyle, 0 + width - dy, 0 + height - dx / 2 - 2, width, 0 + height - dx / 2 - 2);
            g.dispose();
            return true;
        }
    }
    /**
     * Code 33 (8 by 8), with the same fixed dx = dy = 4 but constant x: (0, 0, 0, 3) and (4, 4, 4,
     * 8).
     */
    private static boolean drawEdgeBars(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][1];
        float strokeWidth = (float)SHAPE_PARAMS[gradient.getCode()][2];
        float dx = 4.0f;
        float dy = 4.0f;
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)height);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), strokeWidth);
            g.fillRectF(strokeStyle, 0 + dx / 2 - 2, 0, 0 + dx / 2 - 2, dy - 0 - 1);
            g.fillRectF(strokeStyle, 0 + width - dx / 2 - 2, 0 + height - dy, 0 + width - dx / 2 - 2, height);
            g.dispose();
            return true;
        }
    }
    /**
     * Codes 34 and 35 on 8 by 8 tiles. Code 34 places eight 1 by 1 squares whose x values 0, 1, 3,
     * 2, 4, 6, 7, 5 and y values 0, 2, 4, 6, 1, 3, 5, 7 are each a permutation of 0 to 7. Code 35
     * uses 1.5 by 1.5 squares at nine positions, three of them with a negative coordinate: (-1,
     * -1), (-1, 7) and (7, -1).
     */
    private static boolean drawDotGrid(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float pw = gradient.getCode() == 35 ? 1.5f : 1.0f;
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            SolidBrush b = new SolidBrush(gradient.getStrokeColor());
            GraphicsPath p = new GraphicsPath();
            if (gradient.getCode() != 35) {
                p.addRect(0f, 0f, pw, pw);
                p.addRect(width / 8, width / 4, pw, pw);
                p.addRect(3 * width / 8, width / 2, pw, pw);
                p.addRect(width / 4, 3f * width / 4, pw, pw);
                p.addRect(width / 2, width / 8, pw, pw);
                p.addRect(3f * width / 4, (float)3f * width / 8, pw, pw);
                p.addRect(7f * width / 8, (float)5f * width / 8, pw, pw);
                p.addRect(5f * width / 8, (float)7f * width / 8, pw, pw);
            } else {
                p.addRect(-width / 8, -width / 8, pw, pw);
                p.addRect(-width / 8, width - 1, pw, pw);
                p.addRect(width / 4, 0f, pw, pw);
                p.addRect(3 * width / 8, width / 2 - 1, pw, pw);
                p.addRect(width / 2, 3f * width / 4, pw, pw);
                p.addRect(width - 1, width - 1, pw, pw);
                p.addRect(3f * width / 4, (float)3f * width / 8 - 1f, pw, pw);
                p.addRect(0f, (float)5f * width / 8 - 1f, pw, pw);
                p.addRect(width - 1f, -width / 8f, pw, pw);
            }

            g.drawPath(b, p);
            g.dispose();
            return true;
        }
    }
    /**
     * Code 36 (8 wide, 4 tall) evaluates to (0, 0, 4, 4) and (7, 0, 4, 3); both sets take their
     * extent from column 1, the height.
     */
    private static boolean drawSlantStroke(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][1];
        float strokeWidth = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)height);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), strokeWidth);
            g.fillRectF(strokeStyle, 0, 0, 0 + height, 0 + height);
            g.fillRectF(strokeStyle, width - 1 + 0, 0, 0 + height - 0, 0 + height - 1);
            g.dispose();
            return true;
        }
    }
    /**
     * Code 37: the row holds 8 and 4.5, so the canvas is 8 by 4 while the points use 4.5 before
     * truncation. The first polyline's points are (1, 1), (2, 3) and (4, 2), and the last one's
     * are (4, 2), (6, 1) and (7, 2). The first polyline is drawn after skew(6, 0) and again after
     * skew(-8, 0).
     */
    private static boolean drawChevrons(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][1];
        float strokeWidth = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)height);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), strokeWidth);
            g.skew(width - 2, 0);
            g.drawPolyline(strokeStyle, new ImageBounds[]{
                    new ImageBounds(1, 1),
                    new ImageBounds((int)(0 + width / 4), (int)(0 + height - 1)),
                    new ImageBounds((int)(0 + width / 2), (int)(0 + height / 2))});
            g.skew(-width, 0);
            g.drawPolyline(strokeStyle, new ImageBounds[]{
                    new ImageBounds(1, 1),
                    new ImageBounds((int)(0 + width / 4), (int)(0 + height - 1)),
                    new ImageBounds((int)(0 + width / 2), (int)(0 + height / 2))});
            g.drawPolyline(strokeStyle, new ImageBounds[]{
                    new ImageBounds((int)(0 + width / 2), (int)(0 + height / 2)),
                    new ImageBounds((int)(0 + 3f * width / 4), 1),
                    new ImageBounds((int)(0 + width - 1), (int)(0 + height - 1 - 1))});
            g.dispose();
            return true;
        }
    }
    /**
     * Code 38 (8 by 8): (0, 7, 7, 0) across the tile and (4, 4, 8, 8) from the center to the
     * corner.
     */
    private static boolean drawXStroke(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), height);
            g.fillRectF(strokeStyle, 0 + 0, width - 1 + 0, width - 1 + 0, 0);
            g.fillRectF(strokeStyle, 0 + width / 2, 0 + width / 2, 0 + width, 0 + width);
            g.dispose();
            return true;
        }
    }

    /**
     * Code 39 (8 by 8) evaluates to (8, 0, 0, 0), (0, 0, 0, 4), (0, 4, 8, 4) and (4, 4, 4, 8), all
     * in the stroke color at width 1.
     */
    private static boolean drawQuadrants(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), height);
            g.fillRectF(strokeStyle, 0 + width, 0, 0, 0);
            g.fillRectF(strokeStyle, 0, 0, 0, 0 + width / 2);
            g.fillRectF(strokeStyle, 0, 0 + width / 2, 0 + width, 0 + width / 2);
            g.fillRectF(strokeStyle, 0 + width / 2, 0 + width / 2, 0 + width / 2, 0 + width);
            g.dispose();
            return true;
        }
    }

    /**
     * Code 40 sets a dash pattern holding a single 0.5 entry on the stroke style before its six
     * strokes. With width 8 they are (0, 4, 4, 0), (4, 0, 8, 4), (6, 2, 0, 8), (0, 0, 2, 2), (2,
     * 6, 4, 8) and (8, 8, 4, 4).
     */
    private static boolean drawStar(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        float[] dash = new float[]{0.5f};
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), height);
            strokeStyle.setDashPattern(dash);
            g.fillRectF(strokeStyle, 0.0f, 0 + width / 2, 0 + width / 2, 0);
            g.fillRectF(strokeStyle, 0 + width / 2, 0, 0 + width, 0 + width / 2);
            g.fillRectF(strokeStyle, 0 + 3f * width / 4, 0 + width / 4, 0, 0 + width);
            g.fillRectF(strokeStyle, 0, 0, 0 + width / 4, 0 + width / 4);
            g.fillRectF(strokeStyle, 0 + width / 4, 0 + 3f * width / 4, 0 + width / 2, 0 + width);
            g.fillRectF(strokeStyle, 0 + width, 0 + width, 0 + width / 2, 0 + width / 2);
            g.dispose();
            return true;
        }
    }
    /**
     * Code 41 (8 by 8) paints three regions in order: the top half (0, 0, 8, 4) with a code 12
     * GlyphPaint in the same colors, then (0, 4, 4, 4) in the stroke color and (4, 4, 4, 4) in the
     * fill color. A new GraphicsPath is built for each region so earlier rectangles are not
     * painted again with a later brush.
     */
    private static boolean drawSplitSquares(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        RasterImage2 lp = new RasterImage2(2, 2);
        if (lp == null) {
            return false;
        } else {
            GraphicsContext g = createGraphics(canvas, 1, false);
            if (g == null) {
                lp.dispose();
                return false;
            } else {
                fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
                GlyphPaint br = new GlyphPaint(12, gradient.getStrokeColor(), gradient.getFillColor());
                GraphicsPath p = new GraphicsPath();
                p.addRect(0.0f, 0.0f, width, width / 2);
                g.drawPath(br, p);
                SolidBrush b = new SolidBrush(gradient.getStrokeColor());
                p = new GraphicsPath();
                p.addRect(0.0f, width / 2, width / 2, width / 2);
                g.drawPath(b, p);
                b = new SolidBrush(gradient.getFillColor());
                p = new GraphicsPath();
                p.addRect(width / 2, width / 2, width / 2, width / 2);
                g.drawPath(b, p);
                g.dispose();
                return true;
            }
        }
    }
    /**
     * Code 42 (8 by 8). Three groups of three 1 by 1 cells are built, the first at (1, 1), (2, 2)
     * and (1, 3). The other two groups are built around xl = -2 and xl = 6, one tile width apart.
     * strokeStyle supplies only its color to the solid brush.
     */
    private static boolean drawFace(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), height);
            float xl = 0 + width / 8;
            float yl = 0 + width / 8;
            GraphicsPath p = new GraphicsPath();
            p.addRect(xl, yl, 1.0f, 1.0f);
            p.addRect(xl + 1, yl + 1, 1.0f, 1.0f);
            p.addRect(xl, yl + 2, 1.0f, 1.0f);
            xl = -2f;
            yl = width - 1;
            p.addRect(xl, yl, 1.0f, 1.0f);
            p.addRect(xl - 1, yl - 1, 1.0f, 1.0f);
            p.addRect(xl, yl - 2, 1.0f, 1.0f);
            xl = xl + width;
            yl = width - 1;
            p.addRect(xl, yl, 1.0f, 1.0f);
            p.addRect(xl - 1, yl - 1, 1.0f, 1.0f);
            p.addRect(xl, yl - 2, 1.0f, 1.0f);
            // Shifts all nine cells right by 2, so the edge groups end at (0, 7), (-1, 6), (0, 5)
            // and (8, 7), (7, 6), (8, 5).
            p.transform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, (float) (2), 0));
            g.drawPath(new SolidBrush(strokeStyle.getColor()), p);
            g.dispose();
            return true;
        }
    }

    /**
     * Code 52 (8 by 8), opened with resolution 0. r = 3, xc = 3.5 and yc = -0.5 give the closed
     * polygon (0, 3), (3.5, -0.5), (6.5, 3.5), (3.5, 6.5), drawn in the stroke color.
     */
    private static boolean drawPolygon(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][1];
        GraphicsContext g = createGraphics(canvas, 0, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)height);
            SolidBrush b = new SolidBrush(gradient.getStrokeColor());
            GraphicsPath p = new GraphicsPath();
            float r = width / 2 - 1;
            float xc = 0.5f + r;
            float yc = 0.5f - 1;
            p.addPolygon(new PointF2[]{new PointF2(0.0f, r), new PointF2(xc, yc), new PointF2(r * 2 + 0.5f, r + 0.5f), new PointF2(xc, r * 2 + 0.5f)});
            p.close();
            g.drawPath(b, p);
            g.dispose();
            return true;
        }
    }

    /**
     * Code 45 (8 by 8, stroke 1). The four straight strokes evaluate to (-1, 0, 2, 3), (3, 3, 4,
     * 4), (6, 0, 8, 0) and (3, 3, 6, 0).
     */
    private static boolean drawSpiral(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float height = (float)SHAPE_PARAMS[gradient.getCode()][2];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor(), height);
            g.fillRectF(strokeStyle, -1.0f, 0.0f, 0 + width / 4 - 0, 0 + width / 4 + 1);
            g.fillRectF(strokeStyle, 0 + 3, 0 + 3, 0 + width / 4 + 2, 0 + width / 4 + 2);
            g.fillRectF(strokeStyle, 0 + width - 2, 0, 0 + width, 0);
            g.fillRectF(strokeStyle, 0 + 3f * width / 4 - 3, 0 + width / 4 + 1, 0 + width - 2, 0);
            // r = round(sqrt(2) * 4) = round(5.66) = 6, so the arc call receives -5, 2, 12, 12
            // with angles -45 and 45.
            float a = (float)Math.sqrt(2.0);
            float r = Math.round(a * (width / 2.0f));
            g.drawArc(strokeStyle, -r + 1, (int)width - r, r * 2.0f, r * 2.0f, -45.0f, 45.0f);
            g.dispose();
            return true;
        }
    }

    /**
     * Code 46 (4 by 4) paints the stroke color as background and fills (0, 1, 2, 1) and (2, 3, 2,
     * 1) in the fill color.
     */
    private static boolean drawBars(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getStrokeColor(), (int)width, (int)width);
            SolidBrush b = new SolidBrush(gradient.getFillColor());
            GraphicsPath p = new GraphicsPath();
            p.addRect(0.0f, width / 4, width / 2, width / 4);
            p.addRect(width / 2, 3f * width / 4, width / 2, width / 4);
            // The path is drawn after a shift of -1 and again after a further shift by the width
            // 4. The part moved past the left edge therefore appears again on the right, at a net
            // offset of 3.
            p.transform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -1.0f, 0.0f));
            g.drawPath(b, p);
            p.transform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, width, 0.0f));
            g.drawPath(b, p);
            g.dispose();
            return true;
        }
    }
    /**
     * Code 47 (8 by 8). Six pip blocks of size u = 5 are placed at multiples of u - 1 = 4 around
     * (-1, 4): at (-1, 4), (-1, -4), (3, 8), (-5, 0), (3, 0) and (-5, 8), several of them crossing
     * the tile edges.
     */
    private static boolean drawFlower(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        float dx = getStrokeWidth(gradient);
        dx = width / 4 + 0.5f;
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            int x = -1;
            int y = 4;
            int u = 5;
            StrokeStyle strokeStyle = new StrokeStyle(gradient.getStrokeColor());
            drawPipBlock(g, strokeStyle, x, y, u);
            drawPipBlock(g, strokeStyle, x, y - 2 * (u - 1), u);
            drawPipBlock(g, strokeStyle, x + (u - 1), y + (u - 1), u);
            drawPipBlock(g, strokeStyle, x - (u - 1), y - (u - 1), u);
            drawPipBlock(g, strokeStyle, x + (u - 1), y - (u - 1), u);
            drawPipBlock(g, strokeStyle, x - (u - 1), y + (u - 1), u);
            return true;
        }
    }
    /**
     * Draws seven integer strokes inside a u by u cell at (x, y). Rows at y, y + u - 3, y + u - 2
     * and y + u - 1 run from x + 2 to x + u - 1, and columns at x + 1, x + u - 1 and x + u run
     * from y + 1 to y + u - 2. For (-1, 4, 5) the rows span x = 1 to 3 at y = 4, 6, 7 and 8, and
     * the columns x = 0, 3 and 4 span y = 5 to 7.
     */
    private static void drawPipBlock(GraphicsContext g, StrokeStyle strokeStyle, int x, int y, int u) {
        g.fillRect(strokeStyle, x + 2, y, x + u - 1, y);
        g.fillRect(strokeStyle, x + 1, y + 1, x + 1, y + u - 2);
        g.fillRect(strokeStyle, x + u, y + 1, x + u, y + u - 2);
        g.fillRect(strokeStyle, x + 2, y + u - 1, x + u - 1, y + u - 1);
        g.fillRect(strokeStyle, x + 2, y + u - 2, x + u - 1, y + u - 2);
        g.fillRect(strokeStyle, x + 2, y + u - 3, x + u - 1, y + u - 3);
        g.fillRect(strokeStyle, x + u - 1, y + 1, x + u - 1, y + u - 2);
    }

    /**
     * Codes 49 (4 by 4) and 50 (8 by 8), drawn with a stroke-color brush and pw = width / 2. Each
     * placement draws a line from 0,0 to pw,pw and a zero-length line at pw,pw. Code 50 draws one
     * placement. Code 49 first calls skew(-1, -1), then draws three more placements after
     * skew(width, 0), skew(0, width) and skew(-width, 0).
     */
    private static boolean drawSquareTiles(BitmapImageEncoder canvas, GlyphPaint gradient) {
        float width = (float)SHAPE_PARAMS[gradient.getCode()][0];
        GraphicsContext g = createGraphics(canvas, 1, false);
        if (g == null) {
            return false;
        } else {
            fillBackground(g, gradient.getFillColor(), (int)width, (int)width);
            SolidBrush b = new SolidBrush(gradient.getStrokeColor());
            float pw = width / 2;
            if (gradient.getCode() == 49) {
                g.skew(-1.0f, -1.0f);
            }

            g.drawLineF(b, 0.0f, 0.0f, pw, pw);
            g.drawLineF(b, pw, pw, pw, pw);
            if (gradient.getCode() == 49) {
                g.skew(width, 0.0f);
                g.drawLineF(b, 0.0f, 0.0f, pw, pw);
                g.drawLineF(b, pw, pw, pw, pw);
                g.skew(0.0f, width);
                g.drawLineF(b, 0.0f, 0.0f, pw, pw);
                g.drawLineF(b, pw, pw, pw, pw);
                g.skew(-width, 0.0f);
                g.drawLineF(b, 0.0f, 0.0f, pw, pw);
                g.drawLineF(b, pw, pw, pw, pw);
            }

            g.dispose();
            return true;
        }
    }

    /**
     * Each call renders a new canvas through drawGlyph. It returns null when the chosen routine
     * reports failure, and a code outside 0 to 52 throws from the SHAPE_PARAMS lookup.
     */
    public BitmapImageEncoder  renderCanvas(){
        return drawGlyph(this);
    }

    /**
     * The argument must be non-null, or ArgumentNullException is thrown. It must also be a
     * GlyphPaint, since it is cast without a check. The canvas size is the code's width and height
     * truncated to int, e.g. 4 by 4 for code 48, whose row holds 21 / 5 = 4.2.
     */
    private static BitmapImageEncoder drawGlyph(BrushBase breash) {
        BitmapImageEncoder canvas = null;
        int mask = 1;
        if (breash == null) {
            throw new ArgumentNullException();
        } else {
            Matrix2 mtrx = null;
            GlyphPaint gradient = (GlyphPaint)breash;
            int width = (int)getWidth(gradient);
            int height = (int)getHeight(gradient);
            // 32 bpp ARGB pixel format
            canvas = new RasterImage2(width, height, 2498570);
            if (canvas == null) {
                return null;
            } else {
                // b becomes true only when the selected routine completes, and every code from 0
                // to 52 has a case. On false the canvas is disposed and null returned, so no
                // partly drawn tile is handed out.
                boolean b = false;
                switch(gradient.getCode()) {
                    case 0:
                    case 25:
                    case 27:
                    case 29:
                        b = drawHorizontalLine(canvas, gradient);
                        break;
                    case 1:
                    case 24:
                    case 26:
                    case 28:
                        b = drawVerticalLine(canvas, gradient);
                        break;
                    case 2:
                        b = drawCrossHatch(canvas, gradient);
                        break;
                    case 3:
                        b = drawDiagonalPair(canvas, gradient);
                        break;
                    case 4:
                    case 43:
                    case 48:
                        b = drawDashedLines(canvas, gradient);
                        break;
                    case 5:
                        b = drawDiagonalCross(canvas, gradient);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                        b = drawFilledSquares(canvas, gradient);
                        break;
                    case 10:
                    case 13:
                    case 44:
                    case 51:
                        b = drawCheckerLines(canvas, gradient);
                        break;
                    case 11:
                        b = drawNestedGlyph(canvas, gradient);
                        break;
                    case 12:
                        b = drawHalfSquares(canvas, gradient);
                        break;
                    case 18:
                    case 22:
                        b = drawTriangles(canvas, gradient);
                        break;
                    case 19:
                    case 23:
                        b = drawArcs(canvas, gradient);
                        break;
                    case 20:
                    case 21:
                        b = drawDotPattern(canvas, gradient);
                        break;
                    case 30:
                    case 31:
                        b = drawStep(canvas, gradient);
                        break;
                    case 32:
                        b = drawEdgeLines(canvas, gradient);
                        break;
                    case 33:
                        b = drawEdgeBars(canvas, gradient);
                        break;
                    case 34:
                    case 35:
                        b = drawDotGrid(canvas, gradient);
                        break;
                    case 36:
                        b = drawSlantStroke(canvas, gradient);
                        break;
                    case 37:
                        b = drawChevrons(canvas, gradient);
                        break;
                    case 38:
                        b = drawXStroke(canvas, gradient);
                        break;
                    case 39:
                        b = drawQuadrants(canvas, gradient);
                        break;
                    case 40:
                        b = drawStar(canvas, gradient);
                        break;
                    case 41:
                        b = drawSplitSquares(canvas, gradient);
                        break;
                    case 42:
                        b = drawFace(canvas, gradient);
                        break;
                    case 45:
                        b = drawSpiral(canvas, gradient);
                        break;
                    case 46:
                        b = drawBars(canvas, gradient);
                        break;
                    case 47:
                        b = drawFlower(canvas, gradient);
                        break;
                    case 49:
                    case 50:
                        b = drawSquareTiles(canvas, gradient);
                        break;
                    case 52:
                        b = drawPolygon(canvas, gradient);
                }

                if (!b) {
                    canvas.dispose();
                    return null;
                } else {
                    return canvas;
                }
            }
        }
    }

}
