/*
 * Builds an ApsPage page model from an OdgImage. extract sizes the page from the options' page
 * width and height plus a border on each side, converted from pixels to points at 96 DPI.
 * buildPage then fills the page with a main canvas that holds an optional background rectangle and
 * a nested canvas carrying the loaded document body. In every mode except 1, the source image is
 * also drawn onto the page with white. The page and background fields are replaced on each extract
 * call, so one renderer holds only the most recent page.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odgexport;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.odgimage.OdgImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.ImageRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.extraction.TextLayerExtractor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.UnitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pagemodel.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pagemodel.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pagemodel.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pagemodel.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.RenderOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.imageoptions.mathBuilder;

/**
 * OpenOffice document page renderer
 */
public class OdgPageRenderer extends TextLayerExtractor {
    private final OdgImage source;
    // Mode 0 is used for document export, mode 1 for image export.
    private final int mode;
    /**
     * Created in extract; buildPage and drawImage both read it, so it must be assigned before
     * either of them runs.
     */
    private ApsPage page;
    private Color2 background = Color2.ARGB_FFFFFFFF;

    /**
     * Initializes new instance of the OdgPageRenderer.
     *
     * @param source source image
     * @param mode   render mode
     */
    public OdgPageRenderer(final OdgImage source, int mode) {
        this.source = source;
        this.mode = mode;
    }

    /**
     * Extracts specified page contents.
     *
     * @return the rendered page
     */
    @Override
    public ApsPage extract(final RenderOptions2 options, final Rectangle2 boundsRectangle) {
        final mathBuilder odgRasterizationOptions = cast(mathBuilder.class, options);
        // The border is added on both sides. For example, a width of 800 px with a border of 10 px
        // gives 820 px, which at 96 pixels per inch becomes 615 points.
        final float pageWidth =
                (float) UnitConverter.pixelsToPoints(options.getPageWidth() + (2 * options.getBorderX()), 96d);
        final float pageHeight =
                (float) UnitConverter.pixelsToPoints(options.getPageHeight() + (2 * options.getBorderY()), 96d);
        this.page = new ApsPage(pageWidth, pageHeight);
        // Must follow the assignment of this.page, because buildPage adds its canvases to that
        // page.
        buildPage(odgRasterizationOptions, boundsRectangle);


        if (this.mode != 1)
            drawImage(this.page, (Image2) this.source, Color2.ARGB_FFFFFFFF);

        return this.page;
    }

    private void buildPage(final RenderOptions2 options, final Rectangle2 boundsRectangle) {
        final CanvasElement mainCanvas = new CanvasElement();
        this.page.addElement(mainCanvas);

        // The colour set by the field initializer is always overwritten here with the options'
        // background colour.
        background = new Color2(options.getBackgroundColor().toArgb());
        // In mode 0 a background is drawn only when it is not opaque white, since the exported
        // document starts white. In mode 1 it is drawn whenever the colour is not empty. Any other
        // mode draws no background.
        if ((this.mode == 0 && Color2.isNotEqualTo(background, Color2.ARGB_FFFFFFFF))
                || (this.mode == 1 && !background.isEmpty())) {
            final GraphicsPath backgroundGraphicsPath =
                    GraphicsPath.createFromRectangle(new RectangleF2(0f, 0f, this.page.getX(), this.page.getY()));
            backgroundGraphicsPath.setBrush(new SolidBrush(background));
            mainCanvas.addChild((DrawingElement) backgroundGraphicsPath);
        }

        final CanvasElement element = new CanvasElement();
        mainCanvas.addChild(element);

        // The full image rectangle and the requested bounds are both passed to
        // ImageRenderer.render, together with the page size, borders and 96 DPI, to set up the
        // nested canvas.
        final Rectangle2 fullSourceBoundsRectangle =
                new Rectangle2(0, 0, ((Image2) this.source).getWidth(), ((Image2) this.source).getHeight());

        ImageRenderer.render(element, options.getPageWidth(), options.getPageHeight(), options.getBorderX(),
                options.getBorderY(), 96f, RectangleF.to_RectangleF(fullSourceBoundsRectangle),
                RectangleF.to_RectangleF(boundsRectangle));
        final RenderContext2 collection = new RenderContext2();
        ((Image2) this.source).cacheData();
        collection.load(this.source);
        // The body is nested inside element, which was added to mainCanvas after the background
        // path.
        element.addChild(collection.getDocument().getBody());
    }
}
