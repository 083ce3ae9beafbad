package com.belvovio.metadata.internal.fileformats.webp;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.AnimationFrame;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.Image2;
import com.belvovio.metadata.internal.streams2.RasterImage;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.formats.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.WebPFrameStream;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.webpcodec.WebPFeatures;
import com.belvovio.metadata.internal.common.graphics.imaging.system.io.Stream2;

public class WebPFrame extends RasterImage implements WebPBlock, AnimationFrame {
    private final int bitsPerPixel;
    private int height;
    private int width;
    private boolean alpha;
    /**
     * Defaults to 1, dispose to background, for frames built from a size alone.
     */
    private int disposalMethod = 1;
    private short frameTime;
    private short frameLeft;
    private short frameTop;
    private boolean blending;

    public WebPFrame(int width, int height) {
        this.width = width;
        this.height = height;
        this.bitsPerPixel = 32;
    }

    /**
     * @param frameStream WebPFrameStream object
     */
    /*internal*/WebPFrame(WebPFrameStream frameStream) {
        WebPFeatures features = new WebPFeatures(frameStream);

        this.width = frameStream.getWidth();
        this.height = frameStream.getHeight();
        this.alpha = features.hasAlpha();
        // The duration is cut to 16 bits; larger values wrap.
        this.frameTime = (short) frameStream.getFrameDuration();
        this.bitsPerPixel = WebPFeatures.defaultBitsPerPixel();

        // Applied after alpha and size are set and before the disposal and blending flags; keep
        // this order when changing the constructor.
        applyFeatures(features);

        // Maps the stream flag to 1 (dispose to background) or 0, as getDisposalMethod documents.
        this.disposalMethod = frameStream.isDisposeToBackground() ? 1 : 0;
        this.blending = frameStream.isBlending();
    }

    /**
     * Gets bits per pixel.
     *
     * @return The bits per pixel.
     */
    @Override
    public int getBitsPerPixel() {
        ensureLoaded(AccessGuard.verify());
        return this.bitsPerPixel;
    }

    /**
     * Gets the height.
     *
     * @return The height.
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * Gets the width.
     *
     * @return The width.
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * Determines whether this image has alpha channel.
     *
     * @return Returns true if has alpha; otherwise, false.
     */
    @Override
    public boolean hasAlpha() {
        // The source's own alpha flag wins over the cached field, which is only used when the
        // source gives no answer.
        Image2 src = getSource();
        if (src != null) {
            WebPFeatures features = ObjectConverter.castTo(src, WebPFeatures.class);
            if (features != null) {
                return features.hasAlpha();
            } else {
                AlphaImage alphaImage = ObjectConverter.castTo(src, AlphaImage.class);
                if (alphaImage != null)
                    return alphaImage.hasAlpha();
            }
        }

        ensureLoaded(AccessGuard.verify());
        return this.alpha;
    }

    /**
     * Gets the pixel format of this Bitmap object.
     *
     * @return The pixel format of the bitmap if present; otherwise the base pixel format.
     */
    @Override
    public ImageOptions getPixelFormat() {
        // A loaded bitmap's format wins over the base format.
        Bitmap bitmap = getBitmap();
        if (bitmap != null)
            return bitmap.getPixelFormat();
        return super.getPixelFormat();
    }

    /**
     * Gets frame time.
     */
    public short getFrameTimeShort() {
        checkAccess(WebPFrame.class, AccessGuard.verify());
        return this.frameTime;
    }

    /**
     * Gets frame left.
     */
    public short getFrameLeftShort() {
        checkAccess(WebPFrame.class, AccessGuard.verify());
        return this.frameLeft;
    }

    /**
     * Gets frame top.
     */
    public short getFrameTopShort() {
        checkAccess(WebPFrame.class, AccessGuard.verify());
        return this.frameTop;
    }

    /**
     * Gets frame time.
     */
    @Override
    public final int getFrameTime() {
        checkAccess(WebPFrame.class, AccessGuard.verify());
        // Widened from the stored short; a duration that wrapped on load comes back negative.
        return this.frameTime;
    }

    /**
     * Gets frame top.
     */
    @Override
    public final int getFrameTop() {
        checkAccess(WebPFrame.class, AccessGuard.verify());
        return this.frameTop;
    }

    /**
     * Gets frame left.
     */
    @Override
    public final int getFrameLeft() {
        checkAccess(WebPFrame.class, AccessGuard.verify());
        return this.frameLeft;
    }

    /**
     * Gets disposal method.
     *
     * @return 1 if the frame is disposed to the background; otherwise, 0.
     */
    @Override
    public final int getDisposalMethod() {
        checkAccess(WebPFrame.class, AccessGuard.verify());
        return this.disposalMethod;
    }

    /**
     * Gets flag: the blending method to be used for compositing current frame to previous.
     */
    @Override
    public final boolean isBlending() {
        checkAccess(WebPFrame.class, AccessGuard.verify());
        return this.blending;
    }

    /**
     * Converts object to alpha image.
     *
     * @return This frame as alpha image.
     */
    @Override
    public final AlphaImage asAlphaImage() {
        checkAccess(WebPFrame.class, AccessGuard.verify());
        return this;
    }

    /**
     * Saves the image to the specified stream.
     *
     * @param stream Stream to save image.
     */
    @Override
    protected void saveData(Stream2 stream) {
        // A frame is never saved on its own; WebPImage writes all frames together.
        throw new NotSupportedException();
    }

    /**
     * Called when boundaries were changed.
     *
     * @param w The width.
     * @param h The height.
     */
    @Override
    protected void updateDimensions(int w, int h) {
        this.width = w;
        this.height = h;
    }
}
