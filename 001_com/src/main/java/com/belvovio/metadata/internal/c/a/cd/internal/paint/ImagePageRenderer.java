/*
 * Places a raster ColorTarget on a new Page2 as an embedded, encoded image. renderPage requires a
 * StyledElement and sizes the page from the page size plus a border on each side at 96 dpi.
 * renderImage then builds one canvas whose transform scales image pixels to the element's page
 * size, shifts them by the border and rescales by the page's size ratio. When the mode and colour
 * call for it, a background child is added to that canvas before the image. addImage then encodes
 * the image to bytes and appends it as an ImageElement.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paint;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.geometry.IntRectangle;
import com.belvovio.metadata.internal.core.api.imaging.internal.geometry.SizeF2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.core.api.imaging.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.ImageElement;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.Geometry2;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.Page2;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.VectorPath;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.PolyPath;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.Vector3D;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.CanvasShape;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.ElementList;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.ElementBox;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.StyledElement;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.ExportOptions;
import com.belvovio.metadata.internal.core.api.imaging.internal.layout.ElementLayout;
import com.belvovio.metadata.internal.core.api.imaging.system.io.MemoryStream;

public class ImagePageRenderer extends ElementLayout {
    private ColorTarget sourceImage;
    private Page2 page;
    private int mode;
    /**
     * Set to the default in the constructor and replaced from the element in renderImage.
     */
    private Color2 backgroundColor;

    public ImagePageRenderer(ColorTarget sourceImage, int mode) {
        this.backgroundColor = Color2.DEFAULT_BACKGROUND;
        // A null source is rejected here, so renderImage can read the source's size without a
        // check.
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }
        this.sourceImage = sourceImage;
        this.mode = mode;
    }

    @Override // com.belvovio.metadata.internal.core.api.imaging.internal.layout.ElementLayout
    public Page2 renderPage(ElementBox elementBox, Rectangle rectangle) {
        StyledElement styledElement = requireElementType(StyledElement.class, elementBox);
        this.page = new Page2((float) DpiConverter.convertAtDpi(elementBox.getPageWidth() + (elementBox.getBorderX() * 2.0f), 96.0d), (float) DpiConverter.convertAtDpi(elementBox.getPageHeight() + (elementBox.getBorderY() * 2.0f), 96.0d));
        renderImage(styledElement);
        return this.page;
    }

    private void renderImage(StyledElement styledElement) {
        float width = this.sourceImage.getWidth();
        float height = this.sourceImage.getHeight();
        this.backgroundColor = new Color2(styledElement.getBackgroundColor().toArgb());
        CanvasShape canvasShape = new CanvasShape();
        RectangleF rectangleF = new RectangleF(0.0f, 0.0f, width, height);
        // The scale maps image pixels to page units; for example, a 200-pixel-wide image on a page
        // 100 wide gives 0.5. A zero-size image gives an infinite factor.
        float scaleX = styledElement.getPageWidth() / rectangleF.getWidth();
        float scaleY = styledElement.getPageHeight() / rectangleF.getHeight();
        canvasShape.setTransform(new Matrix2(scaleX, 0.0d, 0.0d, scaleY, 0.0d, 0.0d));
        // The source rectangle starts at (0, 0), so this prepended translation is zero; it keeps
        // the shape of a general source offset.
        canvasShape.getTransform().translate(-rectangleF.getX(), -rectangleF.getY(), MatrixOrder.Prepend);
        // The border is divided by the scale so that, after scaling, it equals the border; for
        // example, borderX 10 at scale 0.5 prepends 20, which becomes 10.
        canvasShape.getTransform().translate(styledElement.getBorderX() / scaleX, styledElement.getBorderY() / scaleY, MatrixOrder.Prepend);
        // The ratio of the page's current size to its original size, applied after the image
        // scale.
        float pageScaleX = this.page.getWidth() / this.page.getOriginalWidth();
        float pageScaleY = this.page.getHeight() / this.page.getOriginalHeight();
        canvasShape.getTransform().scale(pageScaleX, pageScaleY);
        this.page.addCanvas(canvasShape);
        // Mode 0 fills any non-default background, mode 1 any non-empty one
        if ((this.mode == 0 && Color2.isNotEqual(this.backgroundColor, Color2.DEFAULT_BACKGROUND)) || (this.mode == 1 && !this.backgroundColor.isEmpty())) {
            // The background gets its own child canvas with a fresh Matrix2 rather than reusing
            // the parent's transform object.
            CanvasShape canvasShape2 = new CanvasShape();
            VectorPath vectorPath = new VectorPath();
            vectorPath.setBrush(new SolidBrush(this.backgroundColor));
            PolyPath polyPath = new PolyPath();
            canvasShape2.setTransform(new Matrix2());
            // The four corners (0,0), (0,h), (w,h), (w,0) trace the full page size as one polyline
            // figure.
            polyPath.addPolyline(new Vector3D[]{new Vector3D(0.0d, 0.0d), new Vector3D(0.0d, this.page.getHeight()), new Vector3D(this.page.getWidth(), this.page.getHeight()), new Vector3D(this.page.getWidth(), 0.0d)});
            vectorPath.addFigure(polyPath);
            canvasShape2.add((Geometry2) vectorPath);
            canvasShape.add(canvasShape2);
        }
        // The image rectangle sits at the origin with the source's pixel size, and it is added
        // after any background child.
        addImage(canvasShape, canvasShape.getTransform(), new IntRectangle(0, 0, this.sourceImage.getWidth(), this.sourceImage.getHeight()), this.sourceImage);
    }

    private static void addImage(ElementList elementList, Matrix2 matrix2, IntRectangle intRectangle, ColorTarget colorTarget) {
        MemoryStream memoryStream = new MemoryStream();
        byte[] imageBytes;
        try {
            ExportOptions exportOptions = new ExportOptions();
            // Caching is turned off on the source before it is encoded with default ExportOptions
            // over its own bounds.
            colorTarget.setCacheEnabled(false);
            colorTarget.save(memoryStream, exportOptions, colorTarget.getBounds());
            imageBytes = memoryStream.toArray();
        } finally {
            memoryStream.dispose();
        }
        // The element's position and size come from the rectangle, and its content is the encoded
        // bytes.
        ImageElement imageElement = new ImageElement(new Vector3D(intRectangle.getX(), intRectangle.getY()), new SizeF2(intRectangle.getWidth(), intRectangle.getHeight()), imageBytes);
        elementList.add(imageElement);
    }
}
