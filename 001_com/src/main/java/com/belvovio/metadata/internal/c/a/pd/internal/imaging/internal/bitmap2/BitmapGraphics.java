/*
 * Lets WmfGraphics drawing, filling and stroking calls run against any ImageBase by first turning
 * the target into a Bitmap copy. Every override passes its ImageBase through toBitmapContext and
 * forwards the result to the same WmfGraphics method, with every other argument unchanged and in
 * the same order. toBitmapContext makes a new bitmap with the source's width and height, paints
 * the source into it through a temporary GraphicsCanvas, and disposes that canvas before the
 * bitmap is handed on. The class declares no fields: its only state is the Metafile given to the
 * superclass at construction, and its methods need no particular call order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Metafile;

class BitmapGraphics extends WmfGraphics {
    /**
     * Passes the metafile straight to WmfGraphics; no other setup happens here.
     */
    public BitmapGraphics(Metafile metafile) {
        super(metafile);
    }

    /**
     * Takes integer points (IntPoint2), while drawPointI takes FloatPoint. Each call makes one
     * full bitmap copy of imageData before delegating, so its cost grows with the image's area as
     * well as with the drawing.
     */
    @Override
    public void drawPointF(ImageBase imageData, IntPoint2 point) {
        super.drawPointF(toBitmapContext(imageData), point);
    }

    @Override
    public void drawPointI(ImageBase imageData, FloatPoint point) {
        super.drawPointI(toBitmapContext(imageData), point);
    }

    /**
     * The whole array is drawn against one bitmap copy, so a single call with many points pays for
     * one conversion, while the same points sent through repeated drawPointF calls convert
     * imageData once per point.
     */
    @Override
    public void drawPointsF(ImageBase imageData, IntPoint2[] point2s) {
        super.drawPointsF(toBitmapContext(imageData), point2s);
    }

    @Override
    public void drawPointsI(ImageBase imageData, FloatPoint[] point2s) {
        super.drawPointsI(toBitmapContext(imageData), point2s);
    }

    @Override
    public void drawShapeOnSurface(ImageBase imageData, Rectangle2 dstRect) {
        super.drawShapeOnSurface(toBitmapContext(imageData), dstRect);
    }

    @Override
    public void drawRectOnSurface(ImageBase imageData, RectangleF2 dstRect) {
        super.drawRectOnSurface(toBitmapContext(imageData), dstRect);
    }

    @Override
    public void drawPointOnSurface(ImageBase imageData, int x, int y) {
        super.drawPointOnSurface(toBitmapContext(imageData), x, y);
    }

    @Override
    public void drawPointFOnSurface(ImageBase imageData, float x, float y) {
        super.drawPointFOnSurface(toBitmapContext(imageData), x, y);
    }

    /**
     * transform is an int passed through as received; only imageData is swapped for its copy.
     */
    @Override
    public void drawLineShapes(ImageBase imageData, Rectangle2 fromShape, Rectangle2 toShape, int transform) {
        super.drawLineShapes(toBitmapContext(imageData), fromShape, toShape, transform);
    }

    @Override
    public void drawLineRects(ImageBase imageData, RectangleF2 fromRect, RectangleF2 toRect, int transform) {
        super.drawLineRects(toBitmapContext(imageData), fromRect, toRect, transform);
    }

    @Override
    public void drawTextPath(ImageBase imageData, IntPoint2[] points, Rectangle2 dstRect, int transform) {
        super.drawTextPath(toBitmapContext(imageData), points, dstRect, transform);
    }

    @Override
    public void drawTextPathRect(ImageBase imageData, FloatPoint[] points, RectangleF2 dstRect, int transform) {
        super.drawTextPathRect(toBitmapContext(imageData), points, dstRect, transform);
    }

    @Override
    public void drawTextPathStyled(ImageBase imageData, IntPoint2[] points, Rectangle2 dstRect, int transform, BrushFactoryHandle brush) {
        super.drawTextPathStyled(toBitmapContext(imageData), points, dstRect, transform, brush);
    }

    @Override
    public void drawTextPathRectStyled(ImageBase imageData, FloatPoint[] points, RectangleF2 dstRect, int transform, BrushFactoryHandle brush) {
        super.drawTextPathRectStyled(toBitmapContext(imageData), points, dstRect, transform, brush);
    }

    @Override
    public void drawRectOnSurfaceInt(ImageBase imageData, int x, int y, int width, int height) {
        super.drawRectOnSurfaceInt(toBitmapContext(imageData), x, y, width, height);
    }

    @Override
    public void drawRectOnSurfaceFloat(ImageBase imageData, float x, float y, float width, float height) {
        super.drawRectOnSurfaceFloat(toBitmapContext(imageData), x, y, width, height);
    }

    @Override
    public void drawShapeAtInt(ImageBase imageData, int x, int y, Rectangle2 rect, int transform) {
        super.drawShapeAtInt(toBitmapContext(imageData), x, y, rect, transform);
    }

    @Override
    public void drawRectAtFloat(ImageBase imageData, float x, float y, RectangleF2 rect, int transform) {
        super.drawRectAtFloat(toBitmapContext(imageData), x, y, rect, transform);
    }

    @Override
    public void drawImageShape(ImageBase imageData, Rectangle2 dstRect, int x, int y, int width, int height, int transform) {
        super.drawImageShape(toBitmapContext(imageData), dstRect, x, y, width, height, transform);
    }

    @Override
    public void drawImageShapeFloat(ImageBase imageData, Rectangle2 dstRect, float x, float y, float width, float height, int transform) {
        super.drawImageShapeFloat(toBitmapContext(imageData), dstRect, x, y, width, height, transform);
    }

    @Override
    public void drawImageShapeStyled(ImageBase imageData, Rectangle2 dstRect, int x, int y, int width, int height, int transform, BrushFactoryHandle brush) {
        super.drawImageShapeStyled(toBitmapContext(imageData), dstRect, x, y, width, height, transform, brush);
    }

    @Override
    public void drawImageShapeFloatStyled(ImageBase imageData, Rectangle2 dstRect, float x, float y, float width, float height, int transform, BrushFactoryHandle brush) {
        super.drawImageShapeFloatStyled(toBitmapContext(imageData), dstRect, x, y, width, height, transform, brush);
    }

    /**
     * The DeferredDrawOperation is forwarded as given, so the image passed next to it is the
     * bitmap copy rather than the caller's imageData.
     */
    @Override
    public void drawTextPathStyledDeferred(ImageBase imageData, IntPoint2[] points, Rectangle2 dstRect, int transform, BrushFactoryHandle brush, GraphicsCanvas.DeferredDrawOperation operation) {
        super.drawTextPathStyledDeferred(toBitmapContext(imageData), points, dstRect, transform, brush, operation);
    }

    @Override
    public void drawTextPathRectStyledDeferred(ImageBase imageData, FloatPoint[] points, RectangleF2 dstRect, int transform, BrushFactoryHandle brush, GraphicsCanvas.DeferredDrawOperation operation) {
        super.drawTextPathRectStyledDeferred(toBitmapContext(imageData), points, dstRect, transform, brush, operation);
    }

    /**
     * transformOld follows transform in the superclass call exactly as in this signature; both are
     * int, so swapping them would still compile.
     */
    @Override
    public void drawTextPathStyledDeferredExt(ImageBase imageData, IntPoint2[] points, Rectangle2 dstRect, int transform, BrushFactoryHandle brush, GraphicsCanvas.DeferredDrawOperation operation, int transformOld) {
        super.drawTextPathStyledDeferredExt(toBitmapContext(imageData), points, dstRect, transform, brush, operation, transformOld);
    }

    @Override
    public void drawTextPathRectStyledDeferredExt(ImageBase imageData, FloatPoint[] points, RectangleF2 dstRect, int transform, BrushFactoryHandle brush, GraphicsCanvas.DeferredDrawOperation operation, int transformOld) {
        super.drawTextPathRectStyledDeferredExt(toBitmapContext(imageData), points, dstRect, transform, brush, operation, transformOld);
    }

    @Override
    public void drawImageShapeStyledDeferred(ImageBase imageData, Rectangle2 dstRect, int x, int y, int width, int height, int transform, BrushFactoryHandle brush, GraphicsCanvas.DeferredDrawOperation operation) {
        super.drawImageShapeStyledDeferred(toBitmapContext(imageData), dstRect, x, y, width, height, transform, brush, operation);
    }

    @Override
    public void drawImageShapeFloatStyledDeferred(ImageBase imageData, Rectangle2 dstRect, float x, float y, float width, float height, int transform, BrushFactoryHandle brush, GraphicsCanvas.DeferredDrawOperation operation) {
        super.drawImageShapeFloatStyledDeferred(toBitmapContext(imageData), dstRect, x, y, width, height, transform, brush, operation);
    }

    /**
     * pixels is forwarded as the same reference; of all the arguments, only imageData is replaced.
     */
    @Override
    public void drawImageShapeStyledDeferredPixels(ImageBase imageData, Rectangle2 dstRect, int x, int y, int width, int height, int transform, BrushFactoryHandle brush, GraphicsCanvas.DeferredDrawOperation operation, PixelBuffer pixels) {
        super.drawImageShapeStyledDeferredPixels(toBitmapContext(imageData), dstRect, x, y, width, height, transform, brush, operation, pixels);
    }

    @Override
    public void drawImageShapeFloatStyledDeferredPixels(ImageBase imageData, Rectangle2 dstRect, float x, float y, float width, float height, int transform, BrushFactoryHandle brush, GraphicsCanvas.DeferredDrawOperation operation, PixelBuffer pixels) {
        super.drawImageShapeFloatStyledDeferredPixels(toBitmapContext(imageData), dstRect, x, y, width, height, transform, brush, operation, pixels);
    }

    /**
     * Like drawPointF, this F-named fill takes an IntPoint2.
     */
    @Override
    public void fillPointF(ImageBase imageData, IntPoint2 point) {
        super.fillPointF(toBitmapContext(imageData), point);
    }

    @Override
    public void fillShape(ImageBase imageData, Rectangle2 dstRect) {
        super.fillShape(toBitmapContext(imageData), dstRect);
    }

    @Override
    public void fillPoint(ImageBase imageData, int x, int y) {
        super.fillPoint(toBitmapContext(imageData), x, y);
    }

    @Override
    public void fillRectInt(ImageBase imageData, int x, int y, int width, int height) {
        super.fillRectInt(toBitmapContext(imageData), x, y, width, height);
    }

    @Override
    public void strokeShape(ImageBase imageData, Rectangle2 rect) {
        super.strokeShape(toBitmapContext(imageData), rect);
    }

    /**
     * Builds a new Bitmap on every call and never returns imageData itself, so here the caller's
     * image is only read. The width and height go to the Bitmap constructor without any check,
     * including zero.
     */
    private ImageBase toBitmapContext(ImageBase imageData) {
        // 137224: 24 bpp RGB pixel format
        Bitmap bmpImage = new Bitmap(imageData.getWidth10(),
                imageData.getHeight11(), 137224);

        // The canvas targets the new bitmap, so whatever is drawn through it lands in the copy.
        GraphicsCanvas graphics = GraphicsCanvas.forBitmap(bmpImage);

        // Placing the source at (0,0) lines its top-left corner up with the bitmap's, and the
        // bitmap was sized from the source's own width and height.
        graphics.drawPointOnSurface(imageData, 0, 0);
        // The canvas is local and is released here; the bitmap outlives it.
        graphics.dispose();

        // Bitmap is returned as an ImageBase, so the superclass methods accept it in place of the
        // original.
        return bmpImage;
    }
}
