/*
 * Routes every image-drawing, image-fill and image-clip call of the recording graphics base class
 * through a raster copy of the source image. Each override calls copyToBitmap on its image
 * argument and then forwards to the superclass method of the same name, passing all other
 * arguments unchanged. As a result, the base class receives a RasterBitmap from every one of these
 * entry points. copyToBitmap creates a bitmap the size of the source, opens a separate
 * GraphicsContext on it, draws the source at the origin and disposes the context. No state is kept
 * between calls, so a fresh bitmap is built for each draw, fill or clip.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.ArrayWrapper;
import com.belvovio.metadata.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.imaging.MetafileImage;

/**
 * Inherits all recording behaviour from EmfRecordingGraphics and overrides only methods that take
 * an image. Any other call reaches the base class untouched.
 */
class BitmapPainter extends EmfRecordingGraphics {
    /**
     * The metafile image is passed straight to the base constructor. This class adds no fields, so
     * all recording state lives in the superclass.
     */
    public BitmapPainter(MetafileImage metafileImage) {
        super(metafileImage);
    }

    /**
     * The integer and floating point position overloads behave alike: the source is flattened to a
     * bitmap first, and the position is forwarded as given. Only the image argument differs from a
     * direct base call.
     */
    @Override
    public void drawImage(ImageBase image, IntPoint position) {
        super.drawImage(copyToBitmap(image), position);
    }

    @Override
    public void drawImage(ImageBase image, PointF2 position) {
        super.drawImage(copyToBitmap(image), position);
    }

    /**
     * Grid variants forward the destination point array exactly as received. The array is neither
     * copied nor checked here, so any length rules are those of the base method.
     */
    @Override
    public void drawImageGrid(ImageBase image, IntPoint[] destPoints) {
        super.drawImageGrid(copyToBitmap(image), destPoints);
    }

    @Override
    public void drawImageGrid(ImageBase image, PointF2[] destPoints) {
        super.drawImageGrid(copyToBitmap(image), destPoints);
    }

    /**
     * The copy keeps the source's own pixel size. Fitting it to the bounds rectangle is left
     * entirely to the base class.
     */
    @Override
    public void drawImage(ImageBase image, IntRectangle bounds) {
        super.drawImage(copyToBitmap(image), bounds);
    }

    @Override
    public void drawImage(ImageBase image, FloatRectangle bounds) {
        super.drawImage(copyToBitmap(image), bounds);
    }

    @Override
    public void drawImageAt(ImageBase image, int x, int y) {
        super.drawImageAt(copyToBitmap(image), x, y);
    }

    @Override
    public void drawImageAt(ImageBase image, float x, float y) {
        super.drawImageAt(copyToBitmap(image), x, y);
    }

    /**
     * The blend function identifier is forwarded unchanged. Source rectangles still address the
     * same pixels, because the copy has the original's width and height and the original is drawn
     * into it at 0,0.
     */
    @Override
    public void drawImageBlend(ImageBase srcImage, IntRectangle destBounds, IntRectangle srcBounds, int blendFuncID) {
        super.drawImageBlend(copyToBitmap(srcImage), destBounds, srcBounds, blendFuncID);
    }

    @Override
    public void drawImageBlend(ImageBase srcImage, FloatRectangle destRect, FloatRectangle srcRect, int blendFuncID) {
        super.drawImageBlend(copyToBitmap(srcImage), destRect, srcRect, blendFuncID);
    }

    @Override
    public void drawImageGridBlend(ImageBase srcImage, IntPoint[] destPoints, IntRectangle srcRect, int blendFuncID) {
        super.drawImageGridBlend(copyToBitmap(srcImage), destPoints, srcRect, blendFuncID);
    }

    @Override
    public void drawImageGridBlend(ImageBase srcImage, PointF2[] destPoints, FloatRectangle srcRect, int blendFuncID) {
        super.drawImageGridBlend(copyToBitmap(srcImage), destPoints, srcRect, blendFuncID);
    }

    /**
     * The unit and image attributes travel with the call and are applied by the base class to the
     * copy. copyToBitmap itself draws without any attributes.
     */
    @Override
    public void drawImageGridClip(ImageBase srcImage, IntPoint[] destPoints, IntRectangle srcRect, int unit, ImageAttributes imageAttributes) {
        super.drawImageGridClip(copyToBitmap(srcImage), destPoints, srcRect, unit, imageAttributes);
    }

    @Override
    public void drawImageGridClip(ImageBase srcImage, PointF2[] destPoints, FloatRectangle srcRect, int unit, ImageAttributes imageAttributes) {
        super.drawImageGridClip(copyToBitmap(srcImage), destPoints, srcRect, unit, imageAttributes);
    }

    @Override
    public void drawImageRect(ImageBase image, int left, int top, int width, int height) {
        super.drawImageRect(copyToBitmap(image), left, top, width, height);
    }

    @Override
    public void drawImageRect(ImageBase image, float left, float top, float width, float height) {
        super.drawImageRect(copyToBitmap(image), left, top, width, height);
    }

    /**
     * The caller's source rectangle and destination unit are kept. Because the copy preserves the
     * image's pixel grid one to one, that rectangle selects the same area it would have in the
     * original.
     */
    @Override
    public void drawImageScaled(ImageBase image, int x, int y, IntRectangle srcRect, int destUnit) {
        super.drawImageScaled(copyToBitmap(image), x, y, srcRect, destUnit);
    }

    @Override
    public void drawImageScaled(ImageBase image, float x, float y, FloatRectangle srcRect, int destUnit) {
        super.drawImageScaled(copyToBitmap(image), x, y, srcRect, destUnit);
    }

    /**
     * Transformed draws forward the destination rectangle and the source region with its unit. The
     * int and float overloads differ only in the type of the source values.
     */
    @Override
    public void drawImageTransformed(ImageBase srcImage, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit) {
        super.drawImageTransformed(copyToBitmap(srcImage), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImageTransformed(ImageBase srcImage, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit) {
        super.drawImageTransformed(copyToBitmap(srcImage), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImageTransformedClip(ImageBase srcImage, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes imageAttributes) {
        super.drawImageTransformedClip(copyToBitmap(srcImage), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes);
    }

    @Override
    public void drawImageTransformedClip(ImageBase srcImage, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes imageAttributes) {
        super.drawImageTransformedClip(copyToBitmap(srcImage), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes);
    }

    /**
     * The callback is forwarded as is. Whatever it does runs inside the base class against the
     * bitmap copy, not against the caller's image.
     */
    @Override
    public void drawImageGridEffect(ImageBase srcImage, IntPoint[] destPoints, IntRectangle srcRect, int unit, ImageAttributes imageAttributes, GraphicsContext.BooleanTask callback) {
        super.drawImageGridEffect(copyToBitmap(srcImage), destPoints, srcRect, unit, imageAttributes, callback);
    }

    @Override
    public void drawImageGridEffect(ImageBase srcImage, PointF2[] destPoints, FloatRectangle srcRect, int unit, ImageAttributes imageAttributes, GraphicsContext.BooleanTask callback) {
        super.drawImageGridEffect(copyToBitmap(srcImage), destPoints, srcRect, unit, imageAttributes, callback);
    }

    /**
     * The border value is passed through after the copy is made. This class does not pad the
     * bitmap itself.
     */
    @Override
    public void drawImageGridEffectPadded(ImageBase srcImage, IntPoint[] destPoints, IntRectangle srcRect, int unit, ImageAttributes imageAttributes, GraphicsContext.BooleanTask callback, int border) {
        super.drawImageGridEffectPadded(copyToBitmap(srcImage), destPoints, srcRect, unit, imageAttributes, callback, border);
    }

    @Override
    public void drawImageGridEffectPadded(ImageBase srcImage, PointF2[] destPoints, FloatRectangle srcRect, int unit, ImageAttributes imageAttributes, GraphicsContext.BooleanTask callback, int border) {
        super.drawImageGridEffectPadded(copyToBitmap(srcImage), destPoints, srcRect, unit, imageAttributes, callback, border);
    }

    @Override
    public void drawImageTransformedEffect(ImageBase srcImage, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes imageAttributes, GraphicsContext.BooleanTask callback) {
        super.drawImageTransformedEffect(copyToBitmap(srcImage), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes, callback);
    }

    @Override
    public void drawImageTransformedEffect(ImageBase srcImage, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes imageAttributes, GraphicsContext.BooleanTask callback) {
        super.drawImageTransformedEffect(copyToBitmap(srcImage), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes, callback);
    }

    /**
     * The ArrayWrapper context is handed on with the other arguments and is not read here.
     */
    @Override
    public void drawImageTransformedEffectContext(ImageBase srcImage, IntRectangle destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes imageAttributes, GraphicsContext.BooleanTask callback, ArrayWrapper context) {
        super.drawImageTransformedEffectContext(copyToBitmap(srcImage), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes, callback, context);
    }

    @Override
    public void drawImageTransformedEffectContext(ImageBase srcImage, IntRectangle destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes imageAttributes, GraphicsContext.BooleanTask callback, ArrayWrapper context) {
        super.drawImageTransformedEffectContext(copyToBitmap(srcImage), destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes, callback, context);
    }

    /**
     * Fill methods use the image as a brush source, and that brush image is flattened the same way
     * before the base fill runs.
     */
    @Override
    public void fillImage(ImageBase brushImage, IntPoint p) {
        super.fillImage(copyToBitmap(brushImage), p);
    }

    @Override
    public void fillImage(ImageBase brushImage, IntRectangle bounds) {
        super.fillImage(copyToBitmap(brushImage), bounds);
    }

    @Override
    public void fillImageAt(ImageBase brushImage, int x, int y) {
        super.fillImageAt(copyToBitmap(brushImage), x, y);
    }

    @Override
    public void fillImageRect(ImageBase brushImage, int x, int y, int width, int height) {
        super.fillImageRect(copyToBitmap(brushImage), x, y, width, height);
    }

    /**
     * Clipping by an image likewise hands the base class the raster copy instead of the caller's
     * image.
     */
    @Override
    public void clipImage(ImageBase image, IntRectangle bounds) {
        super.clipImage(copyToBitmap(image), bounds);
    }

    // Draws the image onto a new raster bitmap of the same size.
    private RasterBitmap copyToBitmap(ImageBase image) {
        // Width and height come from the source, so the copy has exactly its pixel size. The third
        // constructor argument is the same fixed value for every copy.
        RasterBitmap bm = new RasterBitmap(image.getWidth(), image.getHeight(), 137224);
        // The drawing goes through a new context on the bitmap rather than through this painter.
        // Calling this class's own drawImageAt would run copyToBitmap again and recurse without
        // end.
        GraphicsContext g = GraphicsContext.fromImage(bm);
        g.drawImageAt(image, 0, 0);
        // The temporary context is disposed before returning. The bitmap itself passes to the
        // caller and is not disposed here.
        g.dispose();
        return bm;
    }
}
