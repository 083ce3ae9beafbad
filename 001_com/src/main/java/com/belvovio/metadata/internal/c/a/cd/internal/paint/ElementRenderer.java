/*
 * Lays an SVG image's page model onto a new Page2. renderPage requires a StyledElement and sizes
 * the page from the page size plus a border on each side, at the default dpi. renderContent adds
 * an optional background and a nested canvas. That canvas holds the first element of the model's
 * page, scaled from the page's original size at 96 dpi onto the caller's rectangle. finishPage
 * runs last, on the filled page, with the default background.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paint;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.core.api.imaging.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.core.api.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.core.api.imaging.internal.foundation.DpiConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.Geometry2;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.Page2;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.VectorPath;
import com.belvovio.metadata.internal.core.api.imaging.internal.page.CanvasShape;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.ElementBox;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.StyledElement;
import com.belvovio.metadata.internal.core.api.imaging.internal.svg.SvgImage;
import com.belvovio.metadata.internal.core.api.imaging.internal.layout.ElementLayout;

public class ElementRenderer extends ElementLayout {
    private final SvgImage svgImage;
    private final int mode;
    /**
     * Null until renderPage runs; a new page is built on every call.
     */
    private Page2 page;
    private Color2 backgroundColor = Color2.DEFAULT_BACKGROUND;

    public ElementRenderer(SvgImage svgImage, int mode) {
        this.svgImage = svgImage;
        this.mode = mode;
    }

    public final int getMode() {
        return this.mode;
    }

    public final Page2 getPage() {
        return this.page;
    }

    public final SvgImage getSvgImage() {
        return this.svgImage;
    }

    @Override // com.belvovio.metadata.internal.core.api.imaging.internal.layout.ElementLayout
    public Page2 renderPage(ElementBox elementBox, Rectangle rectangle) {
        requireElementType(StyledElement.class, elementBox);
        // Each dimension includes the border twice; for example, a height of 50 with borderY 4
        // gives 58 before conversion.
        this.page = new Page2((float) DpiConverter.convertAtDefaultDpi(elementBox.getPageWidth() + (elementBox.getBorderX() * 2.0f)), (float) DpiConverter.convertAtDefaultDpi(elementBox.getPageHeight() + (elementBox.getBorderY() * 2.0f)));
        // The cast relies on requireElementType having accepted the box as a StyledElement just
        // above.
        renderContent((StyledElement) elementBox, rectangle.Clone());
        finishPage(this.page, this.svgImage, Color2.DEFAULT_BACKGROUND);
        return this.page;
    }

    private void renderContent(StyledElement styledElement, Rectangle rectangle) {
        CanvasShape canvasShape = new CanvasShape();
        this.page.addCanvas(canvasShape);
        this.backgroundColor = new Color2(styledElement.getBackgroundColor().toArgb());
        // Mode 0 fills any non-default background, mode 1 any non-empty one
        if ((this.mode == 0 && Color2.isNotEqual(this.backgroundColor, Color2.DEFAULT_BACKGROUND)) || (this.mode == 1 && !this.backgroundColor.isEmpty())) {
            VectorPath vectorPath = VectorPath.fromRect(new RectangleF2(0.0f, 0.0f, this.page.getWidth(), this.page.getHeight()));
            vectorPath.setBrush(new SolidBrush(this.backgroundColor));
            canvasShape.add((Geometry2) vectorPath);
        }
        // Falls back to the model's default page when no page is set.
        Page2 sourcePage = this.svgImage.getModel().getPage() == null ? this.svgImage.getModel().getDefaultPage() : this.svgImage.getModel().getPage();
        CanvasShape canvasShape2 = new CanvasShape();
        canvasShape.add(canvasShape2);
        // The source rectangle starts at zero and uses the source page's original size converted
        // at 96 dpi.
        RectangleF rectangleF = new RectangleF(0.0f, 0.0f, (float) DpiConverter.convertAtDpi(sourcePage.getOriginalWidth(), 96.0d), (float) DpiConverter.convertAtDpi(sourcePage.getOriginalHeight(), 96.0d));
        ElementLayout.applyPageTransform(canvasShape2, styledElement.getPageWidth(), styledElement.getPageHeight(), styledElement.getBorderX(), styledElement.getBorderY(), 96.0f, rectangleF.Clone(), RectangleF.to_RectangleF(rectangle).Clone());
        // Only element 0 of the source page is placed, and the canvas transform has already been
        // set above.
        canvasShape2.add(sourcePage.getElement(0));
    }

    // Scales the x, y, width, height bounds onto the given size and moves their origin to zero
    final Matrix2 createScaleMatrix(float[] bounds, float width, float height) {
        // For example, bounds {10, 20, 200, 100} with width 400 and height 50 give scale factors 2
        // and 0.5 and an offset of (-10, -20). Bounds need four entries, and a zero width or
        // height makes the float scale infinite.
        Matrix2 matrix2 = new Matrix2();
        matrix2.scale(width / bounds[2], height / bounds[3]);
        matrix2.offset(-bounds[0], -bounds[1]);
        return matrix2;
    }
}
