/*
 * Turns a WMF raster image into a page of vector content. renderPage requires a ShapeElement and
 * sizes a Page2 from the page size plus a border on each side, converted at 96 dpi. renderContent
 * then puts an optional background rectangle in an outer canvas. It plays the metafile into a
 * RecordCanvas and places the recorded result in a nested canvas, which applyPageTransform maps
 * from the viewport onto the caller's rectangle. The static render and renderInto methods play the
 * metafile back with no page or background, and page stays null until renderPage runs.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paint;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.core.api.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.core.api.imaging.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.Geometry2;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.Page2;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.VectorPath;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.CanvasShape;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.ElementList;
import com.belvovio.metadata.internal.core.api.imaging.internal.wmf.WmfRasterImage;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.ElementBox;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.ShapeElement;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.FrameElement;
import com.belvovio.metadata.internal.core.api.imaging.internal.metafile.WmfHeader;
import com.belvovio.metadata.internal.core.api.imaging.internal.recording.RecordCanvas;
import com.belvovio.metadata.internal.core.api.imaging.internal.playback.MetafilePainter;
import com.belvovio.metadata.internal.core.api.imaging.internal.output.RenderOutput;
import com.belvovio.metadata.internal.core.api.imaging.internal.util.TypeConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.layout.ElementLayout;

public class DrawingRenderer extends ElementLayout {
    /**
     * Source whose metafile supplies the viewport, the origin flag and the recorded drawing
     * content.
     */
    private final WmfRasterImage image;
    /**
     * Used only to pick the background rule in renderContent; values other than 0 and 1 never fill
     * a background.
     */
    private final int mode;
    private Page2 page;
    /**
     * Replaced from the element's background colour on each renderContent call.
     */
    private Color2 backgroundColor = Color2.DEFAULT_BACKGROUND;

    public DrawingRenderer(WmfRasterImage image, int mode) {
        this.image = image;
        this.mode = mode;
    }

    public int getMode() {
        return this.mode;
    }

    public Page2 getPage() {
        return this.page;
    }

    public WmfRasterImage getImage() {
        return this.image;
    }

    /**
     * Plays the metafile back and appends the recorded result to the list, with no page, border or
     * background involved.
     */
    public static void renderInto(ElementList elementList, WmfRasterImage wmfRasterImage, StreamContainer streamContainer, int paintMode) {
        RenderOutput output = render(wmfRasterImage, streamContainer, paintMode);
        elementList.add(output.getResult());
    }

    /**
     * The RecordCanvas is returned as the RenderOutput, so the caller reads the result only after
     * paint has filled it.
     */
    public static RenderOutput render(WmfRasterImage wmfRasterImage, StreamContainer streamContainer, int paintMode) {
        RecordCanvas recordCanvas = new RecordCanvas(wmfRasterImage.getMetafile());
        new MetafilePainter(wmfRasterImage, recordCanvas, paintMode).paint();
        return recordCanvas;
    }

    @Override // com.belvovio.metadata.internal.core.api.imaging.internal.layout.ElementLayout
    public Page2 renderPage(ElementBox elementBox, Rectangle rectangle) {
        ShapeElement shapeElement = requireElementType(ShapeElement.class, elementBox);
        // Width is pageWidth + 2 * borderX, because the border sits on both sides; for example, a
        // page width of 100 with borderX 5 gives 110 before the 96 dpi conversion.
        this.page = new Page2((float) DpiConverter.convertAtDpi(elementBox.getPageWidth() + (elementBox.getBorderX() * 2.0f), 96.0d), (float) DpiConverter.convertAtDpi(elementBox.getPageHeight() + (elementBox.getBorderY() * 2.0f), 96.0d));
        // page must be assigned first, because renderContent reads its size and adds canvases to
        // it.
        renderContent(shapeElement, rectangle);
        return this.page;
    }

    private void renderContent(ShapeElement shapeElement, Rectangle rectangle) {
        RectangleF rectangleF;
        WmfHeader metafile = this.image.getMetafile();
        CanvasShape canvasShape = new CanvasShape();
        this.page.addCanvas(canvasShape);
        this.backgroundColor = new Color2(shapeElement.getBackgroundColor().toArgb());
        // Mode 0 fills a background other than the default, mode 1 any non-empty one
        if ((this.mode == 0 && !this.backgroundColor.equals(Color2.DEFAULT_BACKGROUND)) || (this.mode == 1 && !this.backgroundColor.isEmpty())) {
            VectorPath fromRect = VectorPath.fromRect(new RectangleF2(0.0f, 0.0f, this.page.getWidth(), this.page.getHeight()));
            fromRect.setBrush(new SolidBrush(this.backgroundColor));
            canvasShape.add((Geometry2) fromRect);
        }
        // Only this nested canvas gets the page transform, so the background path in the outer
        // canvas stays in plain page coordinates.
        CanvasShape canvasShape2 = new CanvasShape();
        canvasShape.add(canvasShape2);
        RectangleF rectangleF2 = RectangleF.to_RectangleF(metafile.getViewport().getBounds());
        // With a normalized origin, the source keeps the viewport size but starts at zero; for
        // example, bounds (10, 20, 300, 200) become (0, 0, 300, 200).
        if (this.image.getMetafile().isOriginNormalized()) {
            rectangleF = new RectangleF(PointF.getEmpty(), rectangleF2.getSize());
        } else {
            rectangleF = rectangleF2;
        }
        Rectangle targetRectangle = this.image.getMetafile().getViewport().transform(RectangleF.to_RectangleF(rectangle));
        RecordCanvas recordCanvas = new RecordCanvas(this.image.getMetafile());
        // The playback mode comes from a FrameElement when the cast succeeds and is 0 otherwise;
        // it is separate from the mode field, which only governs the background.
        int paintMode = 0;
        FrameElement frameElement = TypeConverter.cast(shapeElement, FrameElement.class);
        if (frameElement != null) {
            paintMode = frameElement.getMode();
        }
        // Painting must finish before getResult is read and before the recording's transform state
        // is checked below.
        new MetafilePainter(this.image, recordCanvas, paintMode).paint();
        canvasShape2.add(recordCanvas.getResult());
        // Maps the source rectangle onto the transformed target rectangle, using the element's
        // page size and borders at 96 dpi.
        ElementLayout.applyPageTransform(canvasShape2, shapeElement.getPageWidth(), shapeElement.getPageHeight(), shapeElement.getBorderX(), shapeElement.getBorderY(), 96.0f, rectangleF, RectangleF.to_RectangleF(targetRectangle));
        // Drop the translation from the canvas transform when the recording carries an offset
        if (!this.image.getMetafile().isOriginNormalized() && (recordCanvas.getState().getTransform().getOffsetX() != 0.0d || recordCanvas.getState().getTransform().getOffsetY() != 0.0d)) {
            Matrix2 transform = canvasShape2.getTransform();
            // Keeps the scale and rotation terms and zeroes both offsets. This happens only when
            // the origin is not normalized and the recording ended with a non-zero offset, such as
            // (12, 0).
            Matrix2 matrix2 = new Matrix2(transform.getM11(), transform.getM12(), transform.getM21(), transform.getM22(), 0.0d, 0.0d);
            canvasShape2.setTransform(matrix2);
        }
    }
}
