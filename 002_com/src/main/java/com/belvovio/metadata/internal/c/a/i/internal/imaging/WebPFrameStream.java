/*
 * Holds one WebP frame as an int ARGB pixel buffer, together with its placement, duration,
 * disposal and blending settings, and flattens animation frames onto a full canvas. A frame is
 * filled either from a decoded ImageFrame through applyFrameInfo or from any image through
 * loadFromImage. Both reuse the pixel buffer when its size matches and otherwise dispose it and
 * reallocate through allocateCanvas. composeFrame must run after one of them, because it reads the
 * frame offsets and size before it swaps in a canvas-sized buffer and zeroes the offsets. The
 * buffer is owned here and is disposed when replaced or released.
 */
package com.belvovio.metadata.internal.c.a.i.internal.imaging;

import com.belvovio.metadata.internal.thirdparty.graphics.core.AnimationFrame;
import com.belvovio.metadata.internal.thirdparty.graphics.core.FormatSettings;
import com.belvovio.metadata.internal.thirdparty.graphics.core.Rectangle2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.thirdparty.graphics.core.fileformats.webp.WebPFrame;
import com.belvovio.metadata.internal.buffer.proxy.BufferSegment;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.buffers.IntBufferProxy;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.layout.BufferLayout;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.typeutils.ObjectConverter;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.webpframes.PlaneCopy;
import com.belvovio.metadata.internal.thirdparty.graphics.core.internal.webpframes.WebPHeaderInfo;
import com.belvovio.metadata.internal.thirdparty.graphics.core.system.Disposable;

import java.util.Arrays;
import java.util.Iterator;

public class WebPFrameStream extends TextFormatBase {
    /**
     * Frame pixels in row-major order: frameWidth by frameHeight before composeFrame, and the
     * whole canvas after it.
     */
    private IntBufferProxy pixelBuffer;
    private int frameWidth;
    private int frameHeight;
    private int frameDuration;
    private boolean alphaPresent;
    private boolean disposeToBackground;
    private boolean blendPrevious;
    private int frameLeft;
    private int frameTop;
    private final ImageOptions imageFactory;

    public WebPFrameStream(ImageOptions imageFactory) {
        this.imageFactory = imageFactory;
    }

    public final IntBufferProxy getPixelBuffer() {
        return pixelBuffer;
    }

    /**
     * Replaces the buffer without disposing the old one or updating frameWidth and frameHeight, so
     * the caller must keep the buffer and the size consistent.
     */
    public void setPixelBuffer(IntBufferProxy pixelBuffer) {
        this.pixelBuffer = pixelBuffer;
    }

    public final int getFrameWidth() {
        return frameWidth;
    }

    public final int getFrameHeight() {
        return frameHeight;
    }

    public final int getFrameDuration() {
        return frameDuration;
    }

    public final boolean isAlphaPresent() {
        return alphaPresent;
    }

    public final boolean isDisposeToBackground() {
        return disposeToBackground;
    }

    public final void setDisposeToBackground(boolean disposeToBackground) {
        this.disposeToBackground = disposeToBackground;
    }

    public final boolean isBlendPrevious() {
        return blendPrevious;
    }

    public final int getFrameLeft() {
        return frameLeft;
    }

    public final int getFrameTop() {
        return frameTop;
    }

    public final ImageOptions getImageFactory() {
        return imageFactory;
    }

    /**
     * Records the size and creates a fresh buffer at origin 0,0 without disposing any existing
     * one, so callers dispose first.
     */
    public final void allocateCanvas(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        pixelBuffer = imageFactory.createIntStream(
                new Rectangle2(0, 0, frameWidth, frameHeight), true);
    }

    /**
     * Maps the frame's pitch, offset, bit depth, interlaced and vertical-flip fields onto left,
     * top, duration, disposal and blending, the same fields WebpFrameIterator fills from an ANMF
     * header.
     */
    public final void applyFrameInfo(ImageFrame frame) {
        frameLeft = frame.getPitch();
        frameTop = frame.getOffset();
        frameWidth = frame.getWidth();
        frameHeight = frame.getHeight();
        frameDuration = frame.getBitDepth();
        disposeToBackground = frame.isInterlaced();
        blendPrevious = frame.isFlipVertical();
        // The buffer is reused only when its bounds match exactly; a 100x50 buffer for a 100x60
        // frame is disposed and replaced.
        if (pixelBuffer == null || pixelBuffer.getBounds().getWidth() != frameWidth
                || pixelBuffer.getBounds().getHeight() != frameHeight) {
            if (pixelBuffer != null) {
                pixelBuffer.dispose();
            }
            allocateCanvas(frameWidth, frameHeight);
        }
        // Decoding runs after any reallocation, so the frame writes into a buffer of its own size;
        // alpha is then taken from the decoded frame.
        frame.decodeInto(pixelBuffer);
        alphaPresent = frame.detectAlpha();
    }

    /**
     * Frame placement comes from a WebPFrame in every case, and from an AnimationFrame or the
     * image position only when ignoreFrameInfo is false. Otherwise the earlier field values stay
     * as they were.
     */
    public final void loadFromImage(FormatSettings settings, boolean ignoreFrameInfo) {
        frameWidth = settings.getWidth();
        frameHeight = settings.getHeight();
        // Starts true when the image reports alpha or a transparent color, which skips the
        // per-pixel scan below.
        boolean hasAlpha = settings.hasAlpha() || settings.hasTransparentColor();
        if (ObjectConverter.isInstanceOf(settings, WebPFrame.class)) {
            WebPFrame webpFrame = (WebPFrame) settings;
            frameLeft = webpFrame.getFrameLeftShort();
            frameTop = webpFrame.getFrameTopShort();
            frameDuration = webpFrame.getFrameTimeShort();
            // Disposal method 1 sets disposeToBackground; any other value clears it.
            disposeToBackground = webpFrame.getDisposalMethod() == 1;
            blendPrevious = webpFrame.isBlending();
        } else if (!ignoreFrameInfo) {
            if (ObjectConverter.isInstanceOf(settings, AnimationFrame.class)) {
                AnimationFrame animFrame = (AnimationFrame) settings;
                frameLeft = animFrame.getFrameLeft();
                frameTop = animFrame.getFrameTop();
                frameDuration = animFrame.getFrameTime();
                disposeToBackground = animFrame.getDisposalMethod() == 1;
                blendPrevious = animFrame.isBlending();
            } else {
                frameLeft = settings.getPosition().getX();
                frameTop = settings.getPosition().getY();
                // Plain images get a fixed duration of 10 and blend only when they report alpha.
                frameDuration = 10;
                blendPrevious = hasAlpha;
            }
        }
        if (pixelBuffer == null || pixelBuffer.getBounds().getWidth() != frameWidth
                || pixelBuffer.getBounds().getHeight() != frameHeight) {
            if (pixelBuffer != null) {
                pixelBuffer.dispose();
            }
            allocateCanvas(settings.getWidth(), settings.getHeight());
        }
        // Segments are filled one at a time, each with the source pixels of the same rectangle, so
        // the buffer layout decides the copy order.
        Iterator iterator = pixelBuffer.getSegments(false).iterator();
        try {
            while (iterator.hasNext()) {
                BufferSegment segment = (BufferSegment) iterator.next();
                int[] pixels = settings.getPixels(segment.rect);
                if (!hasAlpha) {
                    int[] pixelCopy = pixels;
                    for (int pixel: pixelCopy) {
                        // The top byte of the ARGB value is alpha; 0x80FF0000 gives 0x80, which
                        // marks alpha and stops the scan for this segment and all later ones.
                        if (((byte) (pixel >> 24) & 0xFF) != 255) {
                            hasAlpha = true;
                            break;
                        }
                    }
                }
                // Copies exactly segment.length ints from the start of the returned array into the
                // segment.
                System.arraycopy(pixels, 0, segment.array, 0, (int) segment.length);
            }
        } finally {
            // The iterator is disposed even when a read throws, but only if it implements
            // Disposable.
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        alphaPresent = hasAlpha;
    }

    /**
     * Only for animated files, turns this frame into a full canvas image. The canvas starts from a
     * background color, takes the previous composed canvas unless that frame disposes to
     * background, and then gets this frame blended or copied in at its offset. Still images return
     * unchanged.
     */
    public final void composeFrame(WebPFrameStream previous, WebPHeaderInfo frame) {
        if (!frame.isAnimated()) {
            return;
        }
        // Transparent 0 when the file has an alpha chunk and this frame has alpha; otherwise the
        // header's background color fills the canvas.
        int background = (frame.isAlphaChunkPresent() && isAlphaPresent()) ? 0 : frame.getBackgroundColor();
        IntBufferProxy canvas = imageFactory.createFilledIntStream(
                new Rectangle2(0, 0, frame.getWidth(), frame.getHeight()),
                true,
                background,
                BufferLayout.FlatArray);
        if (previous != null && !previous.disposeToBackground) {
            // previous.pixelBuffer is already canvas-sized because its own composeFrame replaced
            // it, so copying canvas length lines up pixel for pixel.
            IntBufferProxy.copyBetween(previous.pixelBuffer, 0, canvas, 0, canvas.getLength());
        }
        // Blending needs a previous frame, so the first frame is always copied even when
        // blendPrevious is set.
        if (previous != null && blendPrevious) {
            blendPixels(canvas);
        } else {
            copyPixels(canvas);
        }
        // Offsets and size are reset only after blending or copying has used them, which leaves
        // this frame as a canvas-sized previous for the next call.
        pixelBuffer.dispose();
        pixelBuffer = canvas;
        frameLeft = 0;
        frameTop = 0;
        frameWidth = frame.getWidth();
        frameHeight = frame.getHeight();
    }

    @Override
    protected void releaseManagedResources() {
        Disposable pixelBuffer = this.pixelBuffer;
        if (pixelBuffer != null) {
            pixelBuffer.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Visits every canvas pixel and maps it to frame coordinates by subtracting frameLeft and
     * frameTop. With frameLeft 10, canvas x 12 reads frame column 2. Pixels inside the frame
     * composite the frame pixel over the canvas pixel. Frames without alpha fall back to
     * copyPixels.
     */
    private void blendPixels(IntBufferProxy canvas) {
        if (alphaPresent) {
            int width = canvas.getBounds().getWidth();
            int height = canvas.getBounds().getHeight();
            byte[] front = new byte[4];
            byte[] back = new byte[4];
            byte[] result = new byte[4];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int sx = x - frameLeft;
                    int sy = y - frameTop;
                    if (sx < frameWidth && sy < frameHeight && sx >= 0 && sy >= 0) {
                        int index = y * width + x;
                        PlaneCopy.writeArgb(front, canvas.getValue(index));
                        int srcIndex = sy * frameWidth + sx;
                        PlaneCopy.writeArgb(back, pixelBuffer.getValue(srcIndex));
                        // The frame pixel is passed as the first argument, so it is the layer on
                        // top.
                        alphaBlendPixel(back, front, result);
                        // Result bytes are repacked with byte 0 in the top eight bits, matching
                        // the alpha-first order of the packed pixels.
                        canvas.setValue(index,
                                (result[0] & 0xFF) << 24 | (result[1] & 0xFF) << 16 | (result[2] & 0xFF) << 8 | result[3] & 0xFF);
                    }
                }
            }
        } else {
            copyPixels(canvas);
        }
    }

    /**
     * Source-over blend on byte arrays ordered alpha, red, green, blue; colors are weighted by
     * alpha and divided by the result alpha. Example: front alpha 128 over back alpha 255 gives
     * backWeight 255*127/255 = 127 and result alpha 255, with each color (f*128 + b*127)/255.
     */
    private static void alphaBlendPixel(byte[] front, byte[] back, byte[] result) {
        // Share of the back pixel left visible under the front pixel's coverage
        int backWeight = (back[0] & 0xFF) * (255 - (front[0] & 0xFF)) / 255;
        // backWeight is at most 255 minus the front alpha, so the sum never exceeds 255 and the
        // byte cast does not wrap.
        byte alpha = (byte) ((front[0] & 0xFF) + backWeight);
        // A fully transparent result is zeroed, which also keeps the divisions below from dividing
        // by zero.
        if ((alpha & 0xFF) == 0) {
            Arrays.fill(result, 0, 4, (byte) 0);
            return;
        }
        result[0] = alpha;
        result[1] = (byte) (((front[1] & 0xFF) * (front[0] & 0xFF) + (back[1] & 0xFF) * backWeight) / (alpha & 0xFF));
        result[2] = (byte) (((front[2] & 0xFF) * (front[0] & 0xFF) + (back[2] & 0xFF) * backWeight) / (alpha & 0xFF));
        result[3] = (byte) (((front[3] & 0xFF) * (front[0] & 0xFF) + (back[3] & 0xFF) * backWeight) / (alpha & 0xFF));
    }

    /**
     * Overwrites the frame rectangle of the canvas with frame pixels read in row-major order. The
     * row stride is the canvas right edge, which equals its width because canvases start at 0,0.
     * Example: a frame at 10,5 on a 100-wide canvas writes its first pixel at index 510.
     */
    private void copyPixels(IntBufferProxy canvas) {
        Rectangle2 region = new Rectangle2(frameLeft, frameTop, frameWidth, frameHeight);
        int right = canvas.getBounds().getRight();
        IntBufferProxy pixelBuffer = this.pixelBuffer;
        int srcIndex = 0;
        for (int top = region.getTop(); top < region.getBottom(); top++) {
            int rowOffset = top * right;
            for (int left = region.getLeft(); left < region.getRight(); left++) {
                canvas.setValue(rowOffset + left, pixelBuffer.getValue(srcIndex++));
            }
        }
    }
}
