/*
 * Translates drawing requests (point lists, Bézier segments, bitmaps, glyph text, fills and pen
 * strokes) into calls on one shared Canvas2DContext. The constructor builds a BrushStyleProvider
 * over the render context's ImageCache, a PenRenderer that uses it, and an ImageRenderer that
 * receives this renderer back, and all of them draw on the same context. The path-building calls
 * append to the context's current path, which drawClipped fills, drawPen strokes and beginRender
 * clips to. beginRender saves canvas state and must be paired with endRender, which restores it.
 */
package com.belvovio.metadata.internal.imaging.internal.path;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.CodeMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.CssFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.GlyphTextHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ImageBytesHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvas.Canvas2DContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.canvas.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush.BrushStyleProvider;
import com.belvovio.metadata.internal.imaging.internal.pen.PenRenderer;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.rendering.ImageCache;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BrushWithTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.BezierCurve2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.collections.ObjectList;

public class PathRenderer {
    /**
     * Image cache taken from the render context; drawFlippedBitmap registers image bytes with it
     * and draws what addImage returns, and the BrushStyleProvider receives it too.
     */
    private final ImageCache path;

    private final Canvas2DContext canvasContext;
    private final BrushStyleProvider brushStyleProvider;
    private final PenRenderer strokeRenderer;

    /**
     * Receives this renderer and the shared PenRenderer; render() only delegates to it.
     */
    private final ImageRenderer imageRenderer;

    /**
     * Initializes a new instance of the PathRenderer class.
     *
     * @param renderContext A javaScriptBody.
     * @param canvas A canvas.
     * @param canvasContext A canvas context.
     */
    public PathRenderer(RenderContext2 renderContext, CanvasElement canvas, Canvas2DContext canvasContext) {
        // All three checks run before any field is set, so a null argument throws
        // ArgumentNullException before any helper is built.
        if (renderContext == null) {
            throw new ArgumentNullException("javaScriptBody");
        }

        if (canvas == null) {
            throw new ArgumentNullException("canvas");
        }

        if (canvasContext == null) {
            throw new ArgumentNullException("canvasContext");
        }

        this.path = renderContext.getImageCache();
        this.canvasContext = canvasContext;

        // The helpers are built in this order because PenRenderer needs the BrushStyleProvider and
        // ImageRenderer needs the PenRenderer.
        this.brushStyleProvider = new BrushStyleProvider(this.path, this.canvasContext);
        this.strokeRenderer = new PenRenderer(this.brushStyleProvider, this.canvasContext);

        this.imageRenderer = new ImageRenderer(
                canvas,
                canvasContext,
                this,
                this.strokeRenderer);
    }

    public final void drawFigures(ObjectList<FloatPoint> figures, int figureStartAction) {
        // An empty list adds nothing to the path, not even a move.
        if (figures.size() == 0) {
            return;
        }

        FloatPoint figureStart = figures.get_Item(0).copy();
        // Action 0 starts a new subpath at the first point, and any other value joins that point
        // to the current point with a line; e.g. points (0,0), (10,0), (10,10) with action 1 add
        // three line segments starting from wherever the path already was.
        if (figureStartAction == 0) {
            this.canvasContext.moveTo(figureStart.getX(), figureStart.getY());
        } else {
            this.canvasContext.lineTo(figureStart.getX(), figureStart.getY());
        }

        for (int i = 1; i < figures.size(); i++) {
            FloatPoint point = figures.get_Item(i).copy();
            this.canvasContext.lineTo(point.getX(), point.getY());
        }
    }

    public final void drawPath(BezierCurve2 curve, int pathAction) {
        // Only action 0 moves to the curve start; otherwise the start point is ignored and the
        // curve continues from the path's current point.
        if (pathAction == 0) {
            this.canvasContext.moveTo(curve.getStart().getX(), curve.getStart().getY());
        }

        this.canvasContext.bezierCurveTo(curve.getControl1().getX(), curve.getControl1().getY(), curve.getControl2().getX(), curve.getControl2().getY(), curve.getEnd().getX(), curve.getEnd().getY());
    }

    public final void drawBitmap(FloatPoint location, SizeF2 size, byte[] imageBytes) {
        // The image is decoded only to learn its size, which is rounded to whole numbers and used
        // as the source rectangle so that the whole image is drawn.
        ImageBase image = ImageBytesHelper.decodeImage(imageBytes);
        boolean flippedImage = this.isFlipped(size);
        this.drawFlippedBitmap(imageBytes, location, SizeI.roundedOf(image.getSizeF()), size, flippedImage);
    }

    public final void drawString(TextShape textShape) {
        String glyphText = GlyphTextHelper.normalizeGlyphText(textShape);
        // Empty normalized text sets no font and draws nothing.
        if (!(StringHelper.equalsNullSafe(glyphText, StringHelper.Empty))) {
            this.setClip(textShape.getFont());
            // The fill is drawn before the stroke, so the outline sits on top of the filled
            // glyphs.
            this.drawTextOutline(glyphText, textShape);
            this.fillText(glyphText, textShape);
        }
    }

    public final void render() {
        this.imageRenderer.render();
    }

    public final void drawClipped(Brush brush, int fillRule) {
        // The fill-rule code is mapped through CodeMapper.invert and kept final so the anonymous
        // Action0 can capture it.
        final int filleRule = CodeMapper.invert(fillRule);
        Matrix2 storedTransform = this.createTransform(brush);
        // The fill style is set before the transform is applied; only the fill itself runs under
        // the transform.
        this.setBrush(brush);
        this.canvasContext.runWithTransform(storedTransform, new Actions.Action0() {
            @Override
            public void invoke() {
                PathRenderer.this.canvasContext.fillWithRule(filleRule);
            }
        });
    }

    public final void drawPen(Pen pen) {
        // renderPen sets the width, cap, join, miter limit, stroke style and dashes on the
        // context, and stroke then draws the current path with them.
        this.strokeRenderer.renderPen(pen);
        this.canvasContext.stroke();
    }

    public final void applyTransform(Matrix2 matrix) {
        this.canvasContext.setTransform(matrix);
    }

    public final void beginRender() {
        // State is saved before clipping so that the restore in endRender also removes this clip;
        // every beginRender needs a matching endRender.
        this.canvasContext.save();
        this.canvasContext.clip();
    }

    public final void endRender() {
        this.canvasContext.restore();
    }

    private void setClip(TrueTypeFontMetrics font) {
        // Sets the canvas font from the glyph font as a CSS font string; no clipping happens here.
        this.canvasContext.setFont(CssFormatter.fontToCss(font));
    }

    private void setBrush(Brush brush) {
        this.canvasContext.setFillStyle(this.brushStyleProvider.getStyle(brush));
    }

    private Matrix2 createTransform(Brush brush) {
        // Brush type 1 gets an identity matrix.
        if (brush.getType() == 1) {
            return new Matrix2();
        }

        BrushWithTransform brushWithTransform = ValueConverter.tryCast(brush, BrushWithTransform.class);
        // Other brushes get the context matrix combined with their own transform, and only when
        // both exist; otherwise null is returned.
        if (this.canvasContext.declareVariable() != null && brushWithTransform != null &&
                brushWithTransform.getTransform() != null) {
            Matrix2 matrix = this.canvasContext.declareVariable().copy();
            matrix.multiply(brushWithTransform.getTransform());
            return matrix;

        }

        return null;
    }

    private void drawTextOutline(String text, TextShape drawGlyph) {
        // Fills the text at the glyph origin with the glyph's fill brush, and only when
        // GlyphTextHelper.hasFill is true.
        if (GlyphTextHelper.hasFill(drawGlyph)) {
            this.setBrush(drawGlyph.getFill());
            this.canvasContext.fillText(text, drawGlyph.getOrigin().getX(), drawGlyph.getOrigin().getY());
        }
    }

    private void fillText(String text, TextShape drawGlyph) {
        // Strokes the text at the glyph origin with the glyph's pen settings, and only when
        // GlyphTextHelper.hasStroke is true.
        if (GlyphTextHelper.hasStroke(drawGlyph)) {
            this.strokeRenderer.renderPen(drawGlyph.getStroke());
            this.canvasContext.strokeText(text, drawGlyph.getOrigin().getX(), drawGlyph.getOrigin().getY());
        }
    }

    private boolean isFlipped(SizeF2 size) {
        // Counts as flipped only when the context matrix exists, it mirrors Y, and the target
        // height is also negative; e.g. scaleY -1 with height -50 is flipped, while scaleY -1 with
        // height 50 is not.
        return this.canvasContext.declareVariable() != null && this.canvasContext.declareVariable().getScaleY() < 0 && size.getHeight() < 0;
    }

    // Temporarily mirrors the canvas vertically so that a flipped image is drawn with a positive height.
    private void drawFlippedBitmap(byte[] imageBytes, FloatPoint destLocation,
                                   SizeF2 sourceSize, SizeF2 destSize, boolean isFlipped) {
        if (isFlipped) {
            // This changes the caller's SizeF2: a height of -50 becomes 50, and drawBitmap's size
            // argument keeps that value afterwards.
            destSize.setHeight(destSize.getHeight() * (-1));
            this.canvasContext.scale(1, -1);
        }

        // With location y 10, the image is drawn at y -10 with height 50 in mirrored space, which
        // maps back to the same band, from 10 down to -40, that the negative height described.
        this.canvasContext.drawImage(this.path.addImage(imageBytes), 0, 0,
                sourceSize.getWidth(), sourceSize.getHeight(),
                destLocation.getX(), isFlipped ? -destLocation.getY() : destLocation.getY(),
                destSize.getWidth(), destSize.getHeight());

        if (isFlipped) {
            // A second scale(1, -1) cancels the first, so later drawing is not mirrored.
            this.canvasContext.scale(1, -1);
        }
    }
}
