/*
 * Builds a vector page from the source's content by mapping it onto a page sized in points through
 * one transform matrix. render picks a pixel size and a content rectangle from the positioning
 * mode and creates the page with room for borders. renderToSurface then adds an optional
 * background, builds the matrix and runs a render session whose canvas it attaches to the page.
 * The backend surface from that step stays in a field until releaseManagedResources disposes it. A
 * text layer is added last unless the mode is 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayer.TextLayerExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.units.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.RectF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.backend.GraphicsBackendFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.backend.PathFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.session.RenderSession;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.session.RenderSessionFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.vector.PageSourceBase;
import com.belvovio.metadata.internal.c.a.pd.internal.options.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.options.Graphics2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.RenderOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumHelper;

/**
 A helper class which implements rendering to the plain or positioned canvas via the {@link Matrix2} class.
 */
public class MatrixPageRenderer extends TextLayerExtractor {
    /**
     * The source is also cast to Image2 for its image context and for the text layer, so it must
     * be an Image2 as well as a PageSourceBase.
     */
    private final PageSourceBase source;
    /**
     * Mode 0 paints a background only when it is not white, mode 1 paints any non-empty background
     * and skips the text layer, and any other value paints no background but still gets the text
     * layer.
     */
    private final int mode;
    private Disposable surface;

    /**
     Create a new instance of {@link MatrixPageRenderer} class.
     @param source The source image.
     @param mode The mode.
     */
    public MatrixPageRenderer(PageSourceBase source, int mode) {
        this.source = source;
        this.mode = mode;
    }

    /**
     Runs the rendering process.
     @param saveOptions The save options.
     @param bounds The source bounds.
     @return The resulting drawing.
     */
    @Override
    public ApsPage render(RenderOptions2 saveOptions, Rectangle2 bounds) {
        Graphics2 graphicsOptions = getTypedOptions(Graphics2.class, saveOptions);
        RectangleF2 boundBox = new RectangleF2();
        // Content that asks for its bound box turns positioning 1 into 2, so its size comes from
        // that box and not from the page size in the options.
        int positioning = graphicsOptions.getPositioning();
        if (source.getContent().useBoundBox() && positioning == 1) {
            positioning = 2;
        }

        float calculatedWidth;
        float calculatedHeight;
        RectangleF2 vectorRect;
        switch (positioning) {
            case 0: // requested bounds or the source size
                if (bounds.isValid()) {
                    calculatedWidth = bounds.getWidth();
                    calculatedHeight = bounds.getHeight();
                    vectorRect = new RectangleF2();
                    // With bounds, the rectangle keeps the bounds' size, starts at the left edge
                    // of the source centred on the origin, and ends at its half-height; for an 8.5
                    // x 11 source and 200 x 100 bounds this gives (-408, 428, 200, 100) before the
                    // division below.
                    vectorRect.setX((float) (-(source.getWidthF() * 96.0f / 2.0f)));
                    vectorRect.setY((float) (source.getHeightF() * 96.0f / 2.0f -
                            bounds.getHeight()));
                    vectorRect.setWidth(bounds.getWidth());
                    vectorRect.setHeight(bounds.getHeight());
                } else {
                    // An 8.5 x 11 source becomes 816 x 1056 pixels here, with the rectangle (-408,
                    // -528, 816, 1056) centred on the origin.
                    calculatedWidth = source.getWidthF() * 96.0f;
                    calculatedHeight = source.getHeightF() * 96.0f;
                    vectorRect = new RectangleF2();
                    vectorRect.setX(-calculatedWidth / 2.0f);
                    vectorRect.setY(-calculatedHeight / 2.0f);
                    vectorRect.setWidth(calculatedWidth);
                    vectorRect.setHeight(calculatedHeight);
                }

                // Dividing by 96 undoes the pixel scaling, so (-408, -528, 816, 1056) becomes
                // (-4.25, -5.5, 8.5, 11), the same shape that case 1 builds directly.
                RectangleF2.op_Division(vectorRect, 96).CloneTo(vectorRect);
                break;
            case 1: { // page size from the options
                float drawingAreaWidthInch = source.getWidthF();
                float drawingAreaHeightInch = source.getHeightF();
                vectorRect = new RectangleF2();
                vectorRect.setX(-drawingAreaWidthInch / 2.0f);
                vectorRect.setY(-drawingAreaHeightInch / 2.0f);
                vectorRect.setWidth(drawingAreaWidthInch);
                vectorRect.setHeight(drawingAreaHeightInch);
                // The output size comes from the options while the content rectangle is still the
                // whole source, so the content is stretched to the page size.
                calculatedWidth = saveOptions.getPageWidth();
                calculatedHeight = saveOptions.getPageHeight();
                break;
            }
            case 2: { // bound box of the content
                source.getContent().getBoundBox().CloneTo(boundBox);
                RectangleF2 fromCastedFloats = new RectangleF2(
                        MathUtils.min(boundBox.getLeft(), boundBox.getRight()),
                        MathUtils.min(boundBox.getTop(), boundBox.getBottom()),
                        MathUtils.abs(boundBox.getWidth()),
                        MathUtils.abs(boundBox.getHeight())
                );

                if (bounds.isValid()) {
                    calculatedWidth = bounds.getWidth();
                    calculatedHeight = bounds.getHeight();
                } else {
                    calculatedWidth = fromCastedFloats.getWidth() * 96;
                    calculatedHeight = fromCastedFloats.getHeight() * 96;
                }

                // one pixel at 96 dpi, in inches
                float vectorCoordinateOffset = 1.0f / 96.0f;
                // Only the left edge moves one pixel inward; width and height each lose one pixel
                // and the Y origin stays.
                vectorRect = new RectangleF2(
                        fromCastedFloats.getX() + vectorCoordinateOffset,
                        fromCastedFloats.getY(),
                        fromCastedFloats.getWidth() - vectorCoordinateOffset,
                        fromCastedFloats.getHeight() - vectorCoordinateOffset
                );

                break;
            }
            default:
                throw new NotSupportedException(
                        StringHelper.format("Specified positioning type is not supported: {0}",
                                new Object[]{EnumHelper.getName(EnumBase.class, graphicsOptions.getPositioning())}));
        }

        // Each border is added on both sides before the page size is converted, e.g. 816 pixels
        // with a border of 10 gives 836 pixels.
        ApsPage result = new ApsPage(
                (float) UnitConverter.pixelsToPoints(calculatedWidth + saveOptions.getBorderX() * 2.0f, 96),
                (float) UnitConverter.pixelsToPoints(calculatedHeight + saveOptions.getBorderY() * 2.0f, 96));

        this.surface = renderToSurface(
                result,
                calculatedWidth,
                calculatedHeight,
                vectorRect,
                graphicsOptions,
                bounds);

        if (mode != 1) {
            addTextLayer(result, (Image2) source, Color2.WHITE);
        }

        return result;
    }

    /**
     Performs preparations before the document is rendered.
     @param saveOptions The save options.
     */
    @Override
    protected void preRender(RenderOptions2 saveOptions) {
        // The positioning here is read from saveOptions, so the bound-box override that render
        // applies to a local variable does not affect it.
        if (saveOptions.getPositioning() == 1) {
            super.preRender(saveOptions);
        }
    }

    /**
     Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        // Clearing the field makes a second release skip this surface, and the base release still
        // runs every time.
        if (surface != null) {
            surface.dispose();
            surface = null;
        }

        super.releaseManagedResources();
    }

    private Disposable renderToSurface(
            ApsPage drawing,
            float calculatedWidth,
            float calculatedHeight,
            RectangleF2 contentRect,
            Graphics2 graphicsOptions,
            Rectangle2 requiredBounds) {

        // The page gets this canvas before anything is drawn into it; the background goes in first
        // and the rendered content last, so the background lies underneath.
        CanvasElement foregroundCanvas = new CanvasElement();
        drawing.addChild(foregroundCanvas);
        Color2 localBackgroundColor = new Color2(graphicsOptions.getBackgroundColor().toArgb());

        if ((mode == 0 && Color2.isNotEqualTo(localBackgroundColor, Color2.WHITE)) ||
                ((mode == 1) && !localBackgroundColor.isEmpty())) {
            GraphicsPath background = GraphicsPath.createFromRectangle(
                    new RectF(0, 0, drawing.getWidth(), drawing.getHeight()));
            background.setBrush(new SolidBrush(localBackgroundColor));
            foregroundCanvas.addChild((DrawingElement) background);
        }

        // From here the size and borders are in points and the required size is in content units,
        // so the factors map content units to points.
        calculatedWidth = (float) UnitConverter.pixelsToPoints(calculatedWidth, 96);
        calculatedHeight = (float) UnitConverter.pixelsToPoints(calculatedHeight, 96);
        float borderPtX = (float) UnitConverter.pixelsToPoints(graphicsOptions.getBorderX(), 96);
        float borderPtY = (float) UnitConverter.pixelsToPoints(graphicsOptions.getBorderY(), 96);
        float requiredWidth;
        float requiredHeight;

        // Bounds in pixels are divided by 96 into content units, so the visible area is the bounds
        // and not the whole content rectangle.
        if (requiredBounds.isValid()) {
            requiredWidth = requiredBounds.getWidth() / 96.0f;
            requiredHeight = requiredBounds.getHeight() / 96.0f;
        } else {
            requiredWidth = contentRect.getWidth();
            requiredHeight = contentRect.getHeight();
        }

        // In float division, a zero required width or height gives an infinite or NaN factor and
        // no exception.
        float factorX = calculatedWidth / requiredWidth;
        float factorY = calculatedHeight / requiredHeight;
        Matrix2 matrix = new Matrix2();

        // The steps are a border offset, a scale with Y negated to flip the content, and a shift
        // by the content's X and its Y plus height; with bounds, an extra shift selects their
        // origin, adding Y because of the flip.
        matrix.translate(borderPtX, borderPtY, 0);
        matrix.scale(factorX, -factorY, 0);
        matrix.translate(-contentRect.getX(), -contentRect.getY() - contentRect.getHeight(), 0);
        if (requiredBounds.isValid()) {
            matrix.translate(
                    -requiredBounds.getX() / 96.0f,
                    requiredBounds.getY() / 96.0f,
                    0);
        }

        PathFactory surface = GraphicsBackendFactory.create(((Image2) source).getImageContext());
        RenderSession session = new RenderSession(
                graphicsOptions.getResolutionSettings(),
                surface);

        session.setTransform(matrix);
        CanvasElement backgroundCanvas = session.getRootCanvas();

        // With a border, the clip is the inner area in page coordinates, moved into content
        // coordinates by the inverse matrix so that the content cannot draw over the border.
        if (borderPtX > 0.0f || borderPtY > 0.0f) {
            backgroundCanvas.setClip(GraphicsPath.createFromRectangle(
                    new RectF(borderPtX, borderPtY, calculatedWidth, calculatedHeight)));
            backgroundCanvas.getClip().transform(matrix.getInverse());
        } else {
            backgroundCanvas.setClip(null);
        }

        // The content renders only after the transform and clip are set, and the session is
        // finished before its canvas moves under the foreground canvas.
        RenderSessionFactory.create(source.getContent()).render(session);

        session.finish();
        foregroundCanvas.addChild(session.getCanvas());

        return surface.getSurface();
    }
}
