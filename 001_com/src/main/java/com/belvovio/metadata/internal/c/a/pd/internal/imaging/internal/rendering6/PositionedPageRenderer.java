/*
 * Produces a vector page for a page source: it renders the first page's text through a text render
 * context, then places the resulting canvas inside a page sized from the positioning mode, the
 * scaling factors and the borders. render calls computeDrawing, adds a text layer unless the mode
 * is 1, and stores the page for getDrawing, which returns null until then. computeDrawing chooses
 * a drawing size and a viewport and builds the page with an optional background. An inner canvas
 * holds the rendered content, and its transform maps the viewport onto the page.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.ImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayer.TextLayerExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.units.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextRenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.GeometryVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.aps.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitives.RectF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Scale2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.MultiPageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.PageImage;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.PageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.options.PositionedOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.RenderOptions2;

/**
 Renders a text layer on over a raster or vector image.
 */
public class PositionedPageRenderer extends TextLayerExtractor {
    /**
     * Mode 0 paints a background only when it is not white, while mode 1 paints any non-empty
     * background and gets no text layer.
     */
    private final int mode;
    private final PageSource source;
    private ApsPage drawing;
    /**
     * Each computeDrawing overwrites this with the background colour from the options.
     */
    private Color2 backgroundColor = Color2.WHITE;

    /**
     Initializes a new instance of the {@link PositionedPageRenderer} class.
     @param source The source image.
     @param mode The rendering mode.
     */
    public PositionedPageRenderer(PageSource source, int mode) {
        this.source = source;
        this.mode = mode;
    }

    /**
     Gets the rendering mode.
     */
    public final int getMode() {
        return mode;
    }

    /**
     Gets the actual drawing (set after document was rendered using the instance of this class).
     */
    public final ApsPage getDrawing() {
        return drawing;
    }

    /**
     Runs the rendering process.
     @param saveOptions The save options.
     @param bounds The source bounds.
     @return The resulting drawing.
     */
    @Override
    public ApsPage render(RenderOptions2 saveOptions, Rectangle2 bounds) {
        ApsPage result = computeDrawing(getTypedOptions(PositionedOptions.class, saveOptions), bounds);
        if (mode != 1) {
            addTextLayer(result, (Image2) source, Color2.WHITE);
        }

        drawing = result;
        return result;
    }

    /**
     Performs preparations before the document is rendered.
     @param saveOptions The save options.
     */
    @Override
    protected void preRender(RenderOptions2 saveOptions) {
        if (saveOptions.getPositioning() == 1) {
            super.preRender(saveOptions);
        }
    }

    private ApsPage computeDrawing(PositionedOptions options, Rectangle2 bounds) {
        float scalingFactorX = options.getScalingFactorX();
        float scalingFactorY = options.getScalingFactorY();
        // Only the first page is rendered, so the other pages of a multi-page source play no part.
        Image2 firstPage = getFirstPage();
        Scale2 originalSize = Size2.to_SizeF(firstPage.getSize());
        // The page data is cached before the context renders, and the canvas is read from the
        // session only after rendering.
        TextRenderContext context = new TextRenderContext((PageSource) firstPage);
        firstPage.cacheData();
        context.render();
        CanvasElement foregroundCanvas = context.getSession().getCanvas();
        Scale2 drawingSize;
        RectangleF2 viewport;
        switch (options.getPositioning()) {
            case 0: // requested bounds or the source size
                if (bounds.isValid()) {
                    drawingSize = Size2.to_SizeF(bounds.getSize());
                } else {
                    drawingSize = originalSize;
                }

                // The viewport has the page's own size; for a page inside a container it is
                // centred there, e.g. a 600 x 400 page in a 1000 x 800 container starts at (200,
                // 200).
                viewport = new RectangleF2(0, 0, originalSize.getWidth(), originalSize.getHeight());
                if (firstPage instanceof PageImage) {
                    MultiPageSource multiPage = ((PageImage) firstPage).getContainer();
                    Size2 fullSize = new Size2(multiPage.getWidth(), multiPage.getHeight());
                    viewport.setX((fullSize.getWidth() - viewport.getWidth()) / 2);
                    viewport.setY((fullSize.getHeight() - viewport.getHeight()) / 2);
                }

                break;
            case 1: // page size from the options
                // Only the output size differs from case 0; the viewport is built the same way.
                drawingSize = new Scale2(options.getPageWidth(), options.getPageHeight());
                viewport = new RectangleF2(0, 0, originalSize.getWidth(), originalSize.getHeight());
                if (firstPage instanceof PageImage) {
                    MultiPageSource multiPage = ((PageImage) firstPage).getContainer();
                    Size2 fullSize = new Size2(multiPage.getWidth(), multiPage.getHeight());
                    viewport.setX((fullSize.getWidth() - viewport.getWidth()) / 2);
                    viewport.setY((fullSize.getHeight() - viewport.getHeight()) / 2);
                }

                break;
            case 2: { // bounds of the rendered content
                // The viewport is the measured extent of the rendered canvas, so empty margins
                // around the content are dropped, and its size is converted from points to pixels
                // to give the drawing size.
                viewport = GeometryConverter.toRectangleF(
                        new GeometryVisitor().measure((DrawingElement) foregroundCanvas));
                drawingSize = new Scale2((float) UnitConverter.pointsToPixels(viewport.getWidth()),
                        (float) UnitConverter.pointsToPixels(viewport.getHeight()));
                break;
            }
            default:
                throw new NotSupportedException(String.format("Specified positioning type is not supported: %s",
                        EnumBase.toString(EnumBase.class, options.getPositioning())));
        }

        // Scaling follows the mode's choice of size, e.g. 800 x 600 with factors 0.5 and 2 gives
        // 400 x 1200, and the borders are added afterwards without scaling.
        drawingSize = new Scale2(drawingSize.getWidth() * scalingFactorX, drawingSize.getHeight() * scalingFactorY);

        // Each border is added on both sides before the pixel size is converted to points at 96
        // dpi.
        ApsPage result = new ApsPage(
                (float) UnitConverter.pixelsToPoints(drawingSize.getWidth() + options.getBorderX() * 2.0f, 96),
                (float) UnitConverter.pixelsToPoints(drawingSize.getHeight() + options.getBorderY() * 2.0f, 96));

        CanvasElement resultCanvas = new CanvasElement();
        result.addChild(resultCanvas);
        backgroundColor = new Color2(options.getBackgroundColor().toArgb());
        // The background spans the whole page, borders included, and it is added before
        // finalCanvas so that it lies under the content.
        if ((mode == 0 && !backgroundColor.equals(Color2.WHITE)) ||
                ((mode == 1) && !backgroundColor.isEmpty())) {
            GraphicsPath background = GraphicsPath.createFromRectangle(
                    new RectF(0, 0, result.getWidth(), result.getHeight()));
            background.setBrush(new SolidBrush(backgroundColor));
            resultCanvas.addChild((DrawingElement) background);
        }


        CanvasElement finalCanvas = new CanvasElement();
        resultCanvas.addChild(finalCanvas);
        // The transform maps the viewport onto the drawing size, offset by the borders at 96 dpi,
        // and also receives the requested bounds; the content canvas is nested beneath it so it
        // inherits that transform.
        ImageRenderer.setupTransform(
                finalCanvas,
                drawingSize.getWidth(),
                drawingSize.getHeight(),
                options.getBorderX(),
                options.getBorderY(),
                96,
                viewport,
                RectangleF2.to_RectangleF(bounds));

        finalCanvas.addChild(foregroundCanvas);

        return result;
    }

    private Image2 getFirstPage() {
        // A multi-page source with an empty page array throws ArrayIndexOutOfBoundsException here,
        // and any other source is cast to Image2, so it must be one.
        return source instanceof MultiPageSource ? ((MultiPageSource) source).getPages()[0] : (Image2) source;
    }
}
