/*
 * Builds a page node for a CMX image. createPage picks the page size and the visible region of the
 * image from the positioning value and the optional source rectangle. drawImage then adds a
 * drawing that holds an optional background fill and the CMX content, rendered through a transform
 * that maps the region onto the page inside its borders. Pixel sizes become page units by dividing
 * by 96. The bitmap resource returned by drawImage is kept until releaseManagedResources disposes
 * it.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.image.RectangleF;
import com.belvovio.metadata.internal.imaging.core.image.imageoptions.CmxRasterizationOptions;
import com.belvovio.metadata.internal.imaging.core.image.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.imaging.core.image.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.core.image.internal.bitmaps.BitmapDataFactory;
import com.belvovio.metadata.internal.imaging.core.image.internal.cmxrendering.CmxDocumentVisitor;
import com.belvovio.metadata.internal.imaging.core.image.internal.painting.Color2;
import com.belvovio.metadata.internal.imaging.core.image.internal.painting.Matrix;
import com.belvovio.metadata.internal.imaging.core.image.internal.painting.SolidBrush;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;

/**
 Renders a CMX image onto a page, placing it according to the positioning type of the options.
 */
public class PositionedImageRenderer extends com.belvovio.metadata.internal.imaging.core.image.internal.rendering.PageRendererBase {
    //region Field
    private final com.belvovio.metadata.internal.imaging.core.image.fileformats.cmx.CmxImage image;
    /**
     * Chooses the background handling: 0 and 1 use different emptiness checks in drawImage, and
     * only values other than 1 call addBackground.
     */
    private final int mode;
    /**
     * Resource returned by the latest drawImage call; disposed and cleared on release.
     */
    private com.belvovio.metadata.internal.imaging.core.image.system.Disposable drawingResource;
    //endregion

    //region Constructor
    public PositionedImageRenderer(com.belvovio.metadata.internal.imaging.core.image.fileformats.cmx.CmxImage image, int mode) {
        super();
        this.image = image;
        this.mode = mode;
    }
    //endregion

    //region Overrides
    @Override
    public com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode createPage(final ExportOptions exportOptions, final Rectangle2 sourceBounds) {
        final CmxRasterizationOptions options = castOptions(CmxRasterizationOptions.class, exportOptions);
        RectangleF bounds = new RectangleF();
        RectangleF viewBounds;
        int positioning = options.getPositioning();
        // A document that uses a bounding box never takes case 1; it gets the bounding-box layout
        // of case 2 instead.
        if (this.image.getDocument().isBoundingBoxUsed() && positioning == 1)
            positioning = 2;
        float width;
        float height;
        // Each case sets width and height, which are later divided by 96 for the page, and
        // viewBounds, the part of the image to show.
        switch (positioning) {
            case 0:
                RectangleF rectangleF;
                if (sourceBounds.isVisible()) {
                    width = sourceBounds.getWidth();
                    height = sourceBounds.getHeight();
                    rectangleF = new RectangleF();
                    rectangleF.setX(-(this.image.getWidthF() * 96 / 2f));
                    rectangleF.setY(this.image.getHeightF() * 96 / 2f - sourceBounds.getHeight());
                    rectangleF.setWidth(sourceBounds.getWidth());
                    rectangleF.setHeight(sourceBounds.getHeight());
                    viewBounds = rectangleF;
                } else {
                    // Without a visible source rectangle, the whole image is scaled by 96 and
                    // centred on the origin. Example: a 2 by 1 image gives width 192, height 96
                    // and a view of (-96,-48,192,96), which the division below brings to
                    // (-1,-0.5,2,1).
                    width = this.image.getWidthF() * 96;
                    height = this.image.getHeightF() * 96;
                    rectangleF = new RectangleF();
                    rectangleF.setX(-width / 2.0f);
                    rectangleF.setY(-height / 2.0f);
                    rectangleF.setWidth(width);
                    rectangleF.setHeight(height);
                    viewBounds = rectangleF;
                }

                RectangleF.divide(viewBounds, 96.0f).copyTo(viewBounds);
                break;
            case 1:

                // The view is the whole image centred on the origin, without the 96 factor, while
                // the page size comes from the export options.
                width = this.image.getWidthF();
                height = this.image.getHeightF();
                rectangleF = new RectangleF();
                rectangleF.setX(-width / 2.0f);
                rectangleF.setY(-height / 2.0f);
                rectangleF.setWidth(width);
                rectangleF.setHeight(height);
                viewBounds = rectangleF;
                width = exportOptions.getPageWidth();
                height = exportOptions.getPageHeight();
                break;

            case 2:
                // A bounding box with zero width or height falls back to the document page size at
                // origin 0,0.
                this.image.getDocument().getBoundingBox().copyTo(bounds);
                if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
                    bounds = new RectangleF(0.0f, 0.0f, this.image.getDocument().getPageWidth(), this.image.getDocument().getPageHeight());
                }
                // Takes the smaller edge as the origin and the absolute extent, so a box with
                // negative width or height still yields positive ones.
                bounds = new RectangleF(MathHelper.min(bounds.getLeft(), bounds.getRight()),
                        MathHelper.min(bounds.getTop(), bounds.getBottom()),
                        MathHelper.abs(bounds.getWidth()),
                        MathHelper.abs(bounds.getHeight()));
                if (sourceBounds.isVisible()) {
                    width = sourceBounds.getWidth();
                    height = sourceBounds.getHeight();
                } else {
                    width = bounds.getWidth() * 96;
                    height = bounds.getHeight() * 96;
                }
                // one pixel at 96 dpi, in inches
                float pixelOffset = 1.0f / 96;
                // Shifts the view right by one pixel's width and shrinks its width and height by
                // the same amount, leaving Y unchanged.
                viewBounds = new RectangleF(bounds.getX() + pixelOffset, bounds.getY(), bounds.getWidth() - pixelOffset, bounds.getHeight() - pixelOffset);

                break;

            default:

                throw new NotSupportedException2(StringHelper.format("Specified positioning type is not supported: {0}", new Object[]{com.belvovio.metadata.internal.imaging.core.image.system.TypeNameHelper.toString(com.belvovio.metadata.internal.imaging.core.image.imageoptions.PositioningTypes.class, options.getPositioning())}));
        }

        // The page size is the content plus a border on each side, divided by 96. Example: width
        // 192 and border X 10 give (192 + 20) / 96 ≈ 2.208.
        com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode page = new com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode((float) com.belvovio.metadata.internal.imaging.core.image.internal.numbers.Precision.divide(width + exportOptions.getBorderX() * 2, 96.0),
                (float) com.belvovio.metadata.internal.imaging.core.image.internal.numbers.Precision.divide(height + exportOptions.getBorderY() * 2, 96.0));

        drawingResource = drawImage(page, width, height, viewBounds, options, sourceBounds);

        if (mode != 1)
            com.belvovio.metadata.internal.imaging.core.image.internal.rendering.PageRendererBase.addBackground(page, (Bitmap) image, Color2.Empty);

        return page;
    }

    @Override
    protected void validateOptions(ExportOptions exportOptions) {
        // Base validation runs only for positioning 1.
        if (exportOptions.getPositioning() == 1)
            super.validateOptions(exportOptions);
    }

    @Override
    protected void releaseManagedResources() {
        // The null check and clearing make repeated release harmless.
        if (drawingResource != null) {
            drawingResource.dispose();
            drawingResource = null;
        }
        super.releaseManagedResources();
    }
    //endregion

    //#region Private Methods

    private com.belvovio.metadata.internal.imaging.core.image.system.Disposable drawImage(com.belvovio.metadata.internal.c.a.i.internal.paths.PageNode page, float width, float height, RectangleF bounds, CmxRasterizationOptions options, Rectangle2 sourceBounds) {
        com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing drawing = new com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing();
        page.add(drawing);

        Color2 color = new Color2(options.getBackgroundColor().toArgb());
        // Mode 0 fills when the color differs from Color2.Empty, mode 1 when the color is not
        // empty, and no other mode fills. The fill covers the whole page, borders included.
        if (mode == 0 && Color2.notEquals(color, Color2.Empty) ||
                mode == 1 && !color.isEmpty()) {
            GraphicsPath gp = GraphicsPath.fromVector(new com.belvovio.metadata.internal.imaging.core.image.internal.drawing.RectF(0, 0, page.getWidth(), page.getHeight()));
            gp.setBrush(new SolidBrush(color));
            drawing.add(gp);
        }

        float destWidth = (float) com.belvovio.metadata.internal.imaging.core.image.internal.numbers.Precision.divide(width, 96.0);
        float destHeight = (float) com.belvovio.metadata.internal.imaging.core.image.internal.numbers.Precision.divide(height, 96.0);
        float destX = (float) com.belvovio.metadata.internal.imaging.core.image.internal.numbers.Precision.divide(options.getBorderX(), 96.0);
        float destY = (float) com.belvovio.metadata.internal.imaging.core.image.internal.numbers.Precision.divide(options.getBorderY(), 96.0);
        // The image extent is the source rectangle in page units when it is visible, otherwise the
        // view bounds. Example: width 192 and view width 2 give scaleX 192/96/2 = 1.
        float imgWidth = sourceBounds.isVisible() ? sourceBounds.getWidth() / 96.0f : bounds.getWidth();
        float imgHeight = sourceBounds.isVisible() ? sourceBounds.getHeight() / 96.0f : bounds.getHeight();
        float scaleX = destWidth / imgWidth;
        float scaleY = destHeight / imgHeight;
        // The transform joins the border offset, a scale whose Y is negated (flipping the vertical
        // axis), and a shift by minus the view corner (x, y + height).
        Matrix matrix = new Matrix();
        matrix.translate(destX, destY, 0);
        matrix.scale(scaleX, -scaleY, 0);
        matrix.translate(-bounds.getX(), -bounds.getY() - bounds.getHeight(), 0);

        if (sourceBounds.isVisible())
            matrix.translate(-sourceBounds.getX() / 96.0f, sourceBounds.getY() / 96.0f, 0);

        com.belvovio.metadata.internal.imaging.core.image.internal.bitmaps.BitmapData bitmapData = BitmapDataFactory.create(((Bitmap) image).getDataSource());
        com.belvovio.metadata.internal.imaging.core.image.internal.cmxrendering.CmxRenderer renderer = new com.belvovio.metadata.internal.imaging.core.image.internal.cmxrendering.CmxRenderer(options.getRenderingMode(), bitmapData, options);
        renderer.setTransform(matrix);

        com.belvovio.metadata.internal.c.a.i.internal.paths.Drawing imgDrawing = renderer.getDrawing();
        // With a positive border, the content is clipped to the destination rectangle, mapped back
        // through the inverse transform; with no border, any clip is cleared.
        if (destX > 0 || destY > 0) {
            imgDrawing.setClip(GraphicsPath.fromVector(new com.belvovio.metadata.internal.imaging.core.image.internal.drawing.RectF(destX, destY, destWidth, destHeight)));
            imgDrawing.getClip().transform(matrix.getInverse());
        } else {
            imgDrawing.setClip((GraphicsPath) null);
        }

        // The CMX document is walked into the renderer only after its transform and clip are set;
        // the finished result is then added to the page drawing.
        CmxDocumentVisitor.forDocument(image.getDocument()).accept(renderer);
        renderer.finish();
        drawing.add(renderer.getResult());
        return bitmapData.getResource();
    }

    //#endregion
}
