/*
 * A WmfGraphics over a MetafileImage that intercepts every image-taking draw, fill, stroke,
 * outline and clip call. Before each call reaches the base class, it redraws the incoming image
 * onto a new BitmapImage2 of the same width and height. That bitmap is then passed on in place of
 * the original. The proxy holds no fields, so each override depends only on its arguments. Each
 * call builds its own bitmap, and nothing is reused between calls, even when the same image is
 * drawn again.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.arrays.ExecutionContext;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.imaging.codec.MetafileImage;

class GraphicsProxy extends WmfGraphics {
    /**
     * The metafile image goes straight to the base constructor; the proxy adds no setup of its
     * own, so construction order is the base class's alone.
     */
    public GraphicsProxy(MetafileImage image) {
        super(image);
    }

    /**
     * Every override below has one shape: only the image argument is swapped for rasterize(image),
     * and positions, points, rectangles, sizes and flags are handed to the same-named base method
     * as given.
     */
    @Override
    public void drawImagePoint(ImageCodec image, IntPoint position) {
        super.drawImagePoint(rasterize(image), position);
    }

    @Override
    public void drawImagePointInt(ImageCodec image, FloatPoint position) {
        super.drawImagePointInt(rasterize(image), position);
    }

    /**
     * The point array is forwarded as the same array object, so any change the base makes to it is
     * seen by the caller.
     */
    @Override
    public void drawImagePoints(ImageCodec image, IntPoint[] pts) {
        super.drawImagePoints(rasterize(image), pts);
    }

    @Override
    public void drawImagePointsInt(ImageCodec image, FloatPoint[] pts) {
        super.drawImagePointsInt(rasterize(image), pts);
    }

    @Override
    public void drawImageRegion(ImageCodec image, IntRectangle rect) {
        super.drawImageRegion(rasterize(image), rect);
    }

    @Override
    public void fillImageRegion(ImageCodec image, RectangleF2 rect) {
        super.fillImageRegion(rasterize(image), rect);
    }

    @Override
    public void drawImageOffset(ImageCodec image, int x, int y) {
        super.drawImageOffset(rasterize(image), x, y);
    }

    @Override
    public void drawImageOffsetF(ImageCodec image, float x, float y) {
        super.drawImageOffsetF(rasterize(image), x, y);
    }

    /**
     * The rasterized copy has the image's width and height, and its content is drawn at (0, 0), so
     * a source rectangle selects the same area it would on the original image.
     */
    @Override
    public void drawImageBlend(ImageCodec image, IntRectangle destRect, IntRectangle srcRect, int blendMode) {
        super.drawImageBlend(rasterize(image), destRect, srcRect, blendMode);
    }

    @Override
    public void fillImageBlend(ImageCodec image, RectangleF2 destRect, RectangleF2 srcRect, int blendMode) {
        super.fillImageBlend(rasterize(image), destRect, srcRect, blendMode);
    }

    @Override
    public void drawImagePointsBlend(ImageCodec image, IntPoint[] pts, IntRectangle srcRect, int blendMode) {
        super.drawImagePointsBlend(rasterize(image), pts, srcRect, blendMode);
    }

    @Override
    public void fillImagePointsBlend(ImageCodec image, FloatPoint[] pts, RectangleF2 srcRect, int blendMode) {
        super.fillImagePointsBlend(rasterize(image), pts, srcRect, blendMode);
    }

    /**
     * The ImageAttributes object is forwarded untouched; rasterize draws without it, so the
     * attributes are applied only once, by the base, to the bitmap copy.
     */
    @Override
    public void drawImagePointsStyled(ImageCodec image, IntPoint[] pts, IntRectangle srcRect, int blendMode, ImageAttributes imageAttributes) {
        super.drawImagePointsStyled(rasterize(image), pts, srcRect, blendMode, imageAttributes);
    }

    @Override
    public void fillImagePointsStyled(ImageCodec image, FloatPoint[] pts, RectangleF2 srcRect, int blendMode, ImageAttributes imageAttributes) {
        super.fillImagePointsStyled(rasterize(image), pts, srcRect, blendMode, imageAttributes);
    }

    @Override
    public void drawImageRect(ImageCodec image, int x, int y, int width, int height) {
        super.drawImageRect(rasterize(image), x, y, width, height);
    }

    @Override
    public void drawImageRectF(ImageCodec image, float x, float y, float width, float height) {
        super.drawImageRectF(rasterize(image), x, y, width, height);
    }

    @Override
    public void drawImageScaled(ImageCodec image, int x, int y, IntRectangle srcRect, int blendMode) {
        super.drawImageScaled(rasterize(image), x, y, srcRect, blendMode);
    }

    @Override
    public void fillImageScaled(ImageCodec image, float x, float y, RectangleF2 srcRect, int blendMode) {
        super.fillImageScaled(rasterize(image), x, y, srcRect, blendMode);
    }

    @Override
    public void drawImageRegionRect(ImageCodec image, IntRectangle srcRect, int destX, int destY, int destWidth, int destHeight, int blendMode) {
        super.drawImageRegionRect(rasterize(image), srcRect, destX, destY, destWidth, destHeight, blendMode);
    }

    @Override
    public void drawImageRegionRectF(ImageCodec image, IntRectangle srcRect, float destX, float destY, float destWidth, float destHeight, int blendMode) {
        super.drawImageRegionRectF(rasterize(image), srcRect, destX, destY, destWidth, destHeight, blendMode);
    }

    @Override
    public void drawImageRegionStyled(ImageCodec image, IntRectangle srcRect, int destX, int destY, int destWidth, int destHeight, int blendMode, ImageAttributes imageAttributes) {
        super.drawImageRegionStyled(rasterize(image), srcRect, destX, destY, destWidth, destHeight, blendMode, imageAttributes);
    }

    @Override
    public void drawImageRegionStyledF(ImageCodec image, IntRectangle srcRect, float destX, float destY, float destWidth, float destHeight, int blendMode, ImageAttributes imageAttributes) {
        super.drawImageRegionStyledF(rasterize(image), srcRect, destX, destY, destWidth, destHeight, blendMode, imageAttributes);
    }

    /**
     * The predicate is not consulted while rasterizing, so the whole image is copied first and any
     * per-element filtering happens afterwards in the base method.
     */
    @Override
    public void drawImagePointsMasked(ImageCodec image, IntPoint[] pts, IntRectangle srcRect, int blendMode, ImageAttributes imageAttributes, GraphicsContext.PredicateDelegate predicate) {
        super.drawImagePointsMasked(rasterize(image), pts, srcRect, blendMode, imageAttributes, predicate);
    }

    @Override
    public void fillImagePointsMasked(ImageCodec image, FloatPoint[] pts, RectangleF2 srcRect, int blendMode, ImageAttributes imageAttributes, GraphicsContext.PredicateDelegate predicate) {
        super.fillImagePointsMasked(rasterize(image), pts, srcRect, blendMode, imageAttributes, predicate);
    }

    /**
     * elementOffset travels to the base unchanged alongside the predicate; the conversion never
     * looks at either.
     */
    @Override
    public void drawImagePointsMaskedOffset(ImageCodec image, IntPoint[] pts, IntRectangle srcRect, int blendMode, ImageAttributes imageAttributes, GraphicsContext.PredicateDelegate predicate, int elementOffset) {
        super.drawImagePointsMaskedOffset(rasterize(image), pts, srcRect, blendMode, imageAttributes, predicate, elementOffset);
    }

    @Override
    public void fillImagePointsMaskedOffset(ImageCodec image, FloatPoint[] pts, RectangleF2 srcRect, int blendMode, ImageAttributes imageAttributes, GraphicsContext.PredicateDelegate predicate, int elementOffset) {
        super.fillImagePointsMaskedOffset(rasterize(image), pts, srcRect, blendMode, imageAttributes, predicate, elementOffset);
    }

    @Override
    public void drawImageRegionMasked(ImageCodec image, IntRectangle srcRect, int destX, int destY, int destWidth, int destHeight, int blendMode, ImageAttributes imageAttributes, GraphicsContext.PredicateDelegate predicate) {
        super.drawImageRegionMasked(rasterize(image), srcRect, destX, destY, destWidth, destHeight, blendMode, imageAttributes, predicate);
    }

    @Override
    public void drawImageRegionMaskedF(ImageCodec image, IntRectangle srcRect, float destX, float destY, float destWidth, float destHeight, int blendMode, ImageAttributes imageAttributes, GraphicsContext.PredicateDelegate predicate) {
        super.drawImageRegionMaskedF(rasterize(image), srcRect, destX, destY, destWidth, destHeight, blendMode, imageAttributes, predicate);
    }

    /**
     * The ExecutionContext reaches the base call only; the rasterizing step before it runs without
     * that context.
     */
    @Override
    public void drawImageRegionMaskedCtx(ImageCodec image, IntRectangle srcRect, int destX, int destY, int destWidth, int destHeight, int blendMode, ImageAttributes imageAttributes, GraphicsContext.PredicateDelegate predicate, ExecutionContext ctx) {
        super.drawImageRegionMaskedCtx(rasterize(image), srcRect, destX, destY, destWidth, destHeight, blendMode, imageAttributes, predicate, ctx);
    }

    @Override
    public void drawImageRegionMaskedCtxF(ImageCodec image, IntRectangle srcRect, float destX, float destY, float destWidth, float destHeight, int blendMode, ImageAttributes imageAttributes, GraphicsContext.PredicateDelegate predicate, ExecutionContext ctx) {
        super.drawImageRegionMaskedCtxF(rasterize(image), srcRect, destX, destY, destWidth, destHeight, blendMode, imageAttributes, predicate, ctx);
    }

    /**
     * The outline, stroke and clip variants from here on use the same substitution as the draw and
     * fill calls above.
     */
    @Override
    public void outlineImagePoint(ImageCodec image, IntPoint position) {
        super.outlineImagePoint(rasterize(image), position);
    }

    @Override
    public void strokeImageRegion(ImageCodec image, IntRectangle rect) {
        super.strokeImageRegion(rasterize(image), rect);
    }

    @Override
    public void strokeImageOffset(ImageCodec image, int x, int y) {
        super.strokeImageOffset(rasterize(image), x, y);
    }

    @Override
    public void strokeImageRect(ImageCodec image, int x, int y, int width, int height) {
        super.strokeImageRect(rasterize(image), x, y, width, height);
    }

    @Override
    public void clipImageRegion(ImageCodec image, IntRectangle rect) {
        super.clipImageRegion(rasterize(image), rect);
    }

    /**
     * Draws the image onto a new bitmap of the same size and returns that bitmap.
     */
    private ImageCodec rasterize(ImageCodec image) {
        // The bitmap takes its size from image.getWidth() and image.getHeight(), so its dimensions
        // match the source one to one; the third argument is passed as written.
        BitmapImage2 bitmap = new BitmapImage2(image.getWidth(), image.getHeight(), 137224);
        // Drawing goes through a context created for the new bitmap, not through this proxy, so
        // the copy is made by the plain GraphicsContext path.
        GraphicsContext g = GraphicsContext.create(bitmap);
        // Offset (0, 0) puts the image's top-left corner on the bitmap's top-left pixel, with no
        // shift between the two.
        g.drawImageOffset(image, 0, 0);
        // The context is disposed before the bitmap is returned, so drawing on it is complete by
        // the time the caller hands it to the base class.
        g.dispose();

        return bitmap;
    }
}
