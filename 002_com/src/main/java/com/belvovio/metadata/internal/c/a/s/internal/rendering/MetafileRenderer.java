/*
 * Base for metafile renderers. A static factory picks the WMF or EMF subclass from the metafile
 * version. The shared methods turn a pixel size or a destination rectangle into a viewport matrix
 * and pass it to the subclass's renderInto. createBounds runs the full path: round the size,
 * allocate the bitmap, hand it to onBoundsCreated, build the matrix, configure a canvas from the
 * settings, play the records, then dispose the canvas. The protected fields hold viewport and
 * scale values that subclasses fill and read, and the constructor rejects a null metafile or
 * settings.
 */
package com.belvovio.metadata.internal.c.a.s.internal.rendering;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.emf.EmfDocument;
import com.belvovio.metadata.internal.c.a.s.internal.wmf2.WmfImage;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.NullableValue;
import com.belvovio.metadata.internal.drawing.brush.Matrix;

public abstract class MetafileRenderer {
    /**
     * Output area in device units; it starts empty, and WmfRenderer replaces it with a rectangle
     * sized from the default canvas size.
     */
    protected Rectangle2 worldMatrix = new Rectangle2();
    protected int horizontalDpi = 96;
    protected int verticalDpi = 96;
    protected ImageSize outputSize = new ImageSize();
    protected SizeF scaleFactor = new SizeF();

    private Metafile metafile;
    private final RenderSettings settings;

    protected MetafileRenderer(Metafile metafile, RenderSettings settings) {
        if (metafile == null) {
            throw new ArgumentNullException("metafile");
        }

        if (settings == null) {
            throw new ArgumentNullException("settings");
        }

        this.metafile = metafile;
        this.settings = settings;
    }

    /**
     * Builds a new rectangle on each call, so callers can change the result without touching the
     * metafile.
     */
    protected final Rectangle2 getMetafileBounds() {
        return new Rectangle2(this.metafile.getX(), this.metafile.getY(),
            this.metafile.getWidth(), this.metafile.getHeight());
    }

    /**
     * Uses the calling thread's default settings from RenderSettings.getDefault, so renderers made
     * this way on one thread share one settings object.
     */
    public static MetafileRenderer createRenderer(Metafile metafile) {
        return createRendererFor(metafile, RenderSettings.getDefault());
    }

    /**
     * Creates a renderer for the specified metafile.
     *
     * @param metafile Image to render.
     * @param settings Render settings.
     * @return A {@link MetafileRenderer}.
     */
    public static MetafileRenderer createRendererFor(Metafile metafile, RenderSettings settings) {
        // Versions 1 and 2 must be WmfImage instances and versions 3 to 5 EmfDocument instances,
        // or the cast throws ClassCastException; a null metafile fails here, before the
        // constructor's null check runs.
        switch (metafile.getVersion()) {
            case 1:
            case 2:
                return new WmfRenderer((WmfImage) metafile, settings);
            case 3:
            case 4:
            case 5:
                return new EmfRenderer((EmfDocument) metafile, settings);
        }

        throw new ArgumentException("Invalid metafile type");
    }

    public final Metafile getMetafile() {
        return this.metafile;
    }

    protected RenderSettings getSettings() {
        return this.settings;
    }

    /**
     * Renders an image to the specified canvas.
     *
     * @param canvas Object to render to.
     */
    public final void renderTo(Canvas canvas) {
        Matrix matrix = new Matrix();
        renderInto(canvas, matrix);
    }

    /**
     * Renders an image to the specified canvas.
     *
     * @param canvas Object to render to.
     * @param transform   Viewport transform.
     */
    public abstract void renderInto(Object canvas, Matrix transform);

    /**
     * Hook that receives the target bitmap before drawing; the base does nothing, and subclasses
     * store the bitmap in their draw state.
     */
    public void onBoundsCreated(Bitmap image) {
    }

    /**
     * Returns vector image as an image.
     *
     * @return A bitmap image.
     */
    public Bitmap getDefaultBounds() {
        return createBounds(getMetafile().getWidth(), getMetafile().getHeight());
    }

    /**
     * Returns vector image as an image of the specified size.
     *
     * @param width  Image width.
     * @param height Image height.
     * @return A bitmap image.
     */
    public Bitmap createBounds(float width, float height) {
        // The bitmap gets rounded pixel sizes, for example 199.6 by 100.4 becomes 200 by 100,
        // while the unrounded values drive the scale below.
        int w = TypeConverter.toInt32(MathHelper.round(width), 14);
        int h = TypeConverter.toInt32(MathHelper.round(height), 14);

        Bitmap image = new Bitmap(w, h);
        onBoundsCreated(image);

        Matrix transform;
        Matrix m = new Matrix();
        // For a 400 by 200 metafile at (10, 20) rendered at 200 by 100, the matrix gets scale 0.5
        // on both axes, then a translation of (-10, -20) that removes the metafile origin; a zero
        // metafile width or height makes the scale non-finite.
        m.scale(width / getMetafile().getWidth(), height / getMetafile().getHeight());
        transform = m;
        transform.translate(-getMetafile().getX(), -getMetafile().getY());

        Canvas canvas = Canvas.fromImage(image);
        try {
            // An identity base transform is skipped; otherwise the canvas gets a copy, so later
            // canvas changes do not reach the settings object.
            if (!getSettings().getBaseTransform().isIdentity()) {
                canvas.setBaseTransform(getSettings().getBaseTransform().copy());
            }
            // Line join 3 is set before applyRenderState, so a state index in the settings
            // replaces it.
            canvas.setLineJoin(3);
            applyRenderState(canvas);
            renderInto(canvas, transform);
        } finally {
            if (canvas != null) {
                // The canvas is disposed even when rendering throws; the bitmap is returned to the
                // caller.
                canvas.dispose();
            }
        }

        return image;
    }

    /**
     * Renders the meta file into the specified rects of the target image.
     *
     * @param canvas Image where rendering occurs.
     * @param image  Target image.
     * @param rect   Destination rectangle.
     */
    public void renderInRect(Canvas canvas, Bitmap image, RectF rect) {
        // The caller supplies both canvas and bitmap, so, unlike createBounds, no base transform
        // or settings state is applied here.
        onBoundsCreated(image);

        Matrix transform;
        Matrix m = new Matrix();
        // The matrix gets the rectangle corner as an offset, rectangle size over metafile size as
        // the scale, and then the negated metafile origin; a 400 by 200 metafile in a 100 by 50
        // rectangle at (30, 40) gets offset (30, 40) and scale 0.25.
        m.translate(rect.getX(), rect.getY());
        m.scale(rect.getWidth() / getMetafile().getWidth(), rect.getHeight() / getMetafile().getHeight());
        transform = m;
        transform.translate(-getMetafile().getX(), -getMetafile().getY());
        renderInto(canvas, transform);
    }

    /**
     * Computes the transform that maps the source bounds onto the target rectangle.
     *
     * @param bounds Source rectangle.
     * @param inner  Target bounds.
     * @return Result matrix.
     */
    protected final Matrix computeClipPath(RectF bounds, RectF inner) {
        // Returns the identity when inner already equals the source bounds or when the source has
        // zero width or height, so a degenerate source never reaches the matrix constructor.
        if (inner.equals(bounds.getBounds())) {
            return new Matrix();
        }
        if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
            return new Matrix();
        }

        // The top-left, top-right and bottom-left corners of inner go with the source rectangle to
        // the Matrix constructor; inner at (10, 10) sized 200 by 100 gives (10, 10), (210, 10) and
        // (10, 110).
        PointF[] points = {
            new PointF(inner.getLeft(), inner.getTop()),
            new PointF(inner.getLeft() + inner.getWidth(), inner.getTop()),
            new PointF(inner.getLeft(), inner.getTop() + inner.getHeight()),};
        return new Matrix(bounds.getBounds(), points);
    }

    /**
     * Each settings index that has a value goes to the canvas setter in its branch; unset indexes
     * leave the canvas as it was.
     */
    private void applyRenderState(Canvas canvas) {
        if (NullableValue.hasValue(getSettings().getBrushIndex(), null)) {
            Integer brushIndex =  getSettings().getBrushIndex().getValue();
            canvas.setFillMode(brushIndex);
        }
        if (NullableValue.hasValue(getSettings().getPenIndex(), null)) {
            Integer penIndex =  getSettings().getPenIndex().getValue();
            canvas.setRotation(penIndex);
        }
        if (NullableValue.hasValue(getSettings().getFontIndex(), null)) {
            Integer fontIndex =  getSettings().getFontIndex().getValue();
            canvas.setOffsetX(fontIndex);
        }
        if (NullableValue.hasValue(getSettings().getColorIndex(), null)) {
            Integer colorIndex =  getSettings().getColorIndex().getValue();
            canvas.setLineCap(colorIndex);
        }
        if (NullableValue.hasValue(getSettings().getStateIndex(), null)) {
            Integer stateIndex =  getSettings().getStateIndex().getValue();
            canvas.setLineJoin(stateIndex);
        }
        if (NullableValue.hasValue(getSettings().getLayerIndex(), null)) {
            Integer layerIndex =  getSettings().getLayerIndex().getValue();
            canvas.setTextMode(layerIndex);
        }
        if (NullableValue.hasValue(getSettings().getClipIndex(), null)) {
            Integer clipIndex =  getSettings().getClipIndex().getValue();
            canvas.setAlpha(clipIndex);
        }
    }
}
