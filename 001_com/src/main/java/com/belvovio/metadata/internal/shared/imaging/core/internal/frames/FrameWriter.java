/*
 * Keeps one animation frame as a pooled int pixel source, together with its size, origin, delay
 * and alpha state, and can grow it into a full canvas. copyFrom fills the pixels from an
 * ImageBuffer and setFromColorTarget fills them from a ColorTarget. Both reuse the current source
 * when its bounds match; otherwise they dispose it and take a new one from the pool. cloneFrom and
 * initFromHeader each build a canvas, either a copy of another frame's pixels or a filled source
 * of the header's size, and composite this frame onto it at the frame's origin. The canvas then
 * replaces the frame's pixels and size. The pixel source is disposed when copyFrom,
 * setFromColorTarget or composite replace it, and on release.
 */
package com.belvovio.metadata.internal.shared.imaging.core.internal.frames;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayRegion;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.IntArraySource;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.webp.WebPHeaderInfo;
import com.belvovio.metadata.internal.imaging.internal.webp.blocks.ImageFrame;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.shared.imaging.core.internal.raster.IndexedColorTarget;
import com.belvovio.metadata.internal.shared.imaging.core.internal.runtime.Disposable;

import java.util.Iterator;

public class FrameWriter extends DisposableObject { 
    private final ArrayPool pool;
    /**
     * Row-major packed ARGB values, indexed y * width + x, which is how composite reads them.
     */
    private IntArraySource pixels;
    private int width;
    private int height;
    private int delay;
    /**
     * Set by copyFrom and setFromColorTarget; composite uses it to choose between blending and
     * plain overwrite.
     */
    private boolean hasAlpha;
    private boolean transparent;
    private int originX;
    private int originY;

    public FrameWriter(ArrayPool pool) {
        this.pool = pool;
    }

    public final IntArraySource getPixels() {
        return pixels;
    }

    public void setPixels(IntArraySource intArraySource) {
        pixels = intArraySource;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getDelay() {
        return delay;
    }

    public final boolean isHasAlpha() {
        return hasAlpha;
    }

    public final boolean isTransparent() {
        return transparent;
    }

    public final void setTransparent(boolean value) {
        transparent = value;
    }

    public final int getOriginX() {
        return originX;
    }

    public final void setOriginX(int value) {
        originX = value;
    }

    public final int getOriginY() {
        return originY;
    }

    public final ArrayPool getPool() {
        return pool;
    }

    /**
     * Sets the size and takes a new pooled source of that size; origin, delay and flags are kept.
     */
    public final void resize(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = pool.createIntSource(new Rectangle(0, 0, this.width, this.height), true);
    }

    public final void copyFrom(ImageBuffer buff) {
        originX = buff.getOriginX();
        originY = buff.getOriginY();
        width = buff.getWidth();
        height = buff.getHeight();
        delay = buff.getDelay();
        transparent = buff.isTransparent();
        // Keeping a source whose bounds already match avoids pool allocation for runs of
        // same-sized frames; a mismatched one is disposed before the replacement is taken.
        if (pixels == null || pixels.getBounds().getWidth() != width || pixels.getBounds().getHeight() != height) {
            if (pixels != null) {
                pixels.dispose();
            }

            pixels = pool.createIntSource(new Rectangle(0, 0, width, height), true);
        }

        // The buffer writes first so that checkHasAlpha can return the transparency noted during
        // the write instead of scanning again.
        buff.writeTo(pixels);
        hasAlpha = buff.checkHasAlpha();
    }

    public final void setFromColorTarget(ColorTarget colorTarget, boolean resetDelayAndLocation) {
        this.width = colorTarget.getWidth();
        height = colorTarget.getHeight();
        // An ImageFrame always supplies origin and delay, even when resetDelayAndLocation is true;
        // for other targets a true flag leaves the current origin and delay untouched.
        if (colorTarget instanceof ImageFrame) {
            ImageFrame imf = (ImageFrame) ((colorTarget instanceof ImageFrame) ? colorTarget : null);
            originX = imf.getLeft();
            originY = imf.getTop();
            delay = imf.getDelay();
        } else if (!resetDelayAndLocation) {
            if (colorTarget instanceof IndexedColorTarget) {
                IndexedColorTarget ict = (IndexedColorTarget) ((colorTarget instanceof IndexedColorTarget) ? colorTarget : null);
                originX = ict.getLeft();
                originY = ict.getTop();
                delay = ict.getDelay();
            } else {
                originX = colorTarget.getLocation().getX();
                originY = colorTarget.getLocation().getY();
                // Targets with no delay of their own get a fixed delay of 10.
                delay = 10;
            }
        }

        if (pixels == null || pixels.getBounds().getWidth() != width || pixels.getBounds().getHeight() != height) {
            if (pixels != null) {
                pixels.dispose();
            }

            pixels = pool.createIntSource(new Rectangle(0, 0, width, height), true);
        }

        // Starts from the target's own claim; if it claims no alpha, regions are scanned until the
        // first non-opaque pixel, and later regions are then copied without scanning.
        boolean hasAlpha = colorTarget.hasAlpha();
        // Each region is filled by reading the matching rectangle from the target; the iterator is
        // disposed in the finally block even when a read throws.
        Iterator<ArrayRegion> enumerator = pixels.getRegions(false).iterator();

        try {
            while (enumerator.hasNext()) {
                ArrayRegion r = enumerator.next();
                int[] temp = colorTarget.readPixels(r.bounds);
                if (!hasAlpha) {
                    // Any pixel whose alpha byte is not fully opaque marks the frame as having alpha.
                    for (int px : temp) {
                        if ((px & -16777216) != -16777216) {
                            hasAlpha = true;
                            break;
                        }
                    }
                }

                BufferUtils.copyArray(temp, r.data, r.length);
            }
        } finally {
            ((Disposable) enumerator).dispose();
        }

        this.hasAlpha = hasAlpha;
    }

    public final void cloneFrom(FrameWriter frame) {
        // Copies the other frame's pixels into a fresh source of the same bounds and draws this
        // frame over the copy, so the other frame is left unchanged.
        IntArraySource otherPixels = pool.createIntSource(frame.pixels.getBounds(), true);
        IntArraySource.copy(frame.pixels, 0L, otherPixels, 0L, (long) otherPixels.getLength());
        composite(otherPixels);
    }

    public final void initFromHeader(WebPHeaderInfo header) {
        // The canvas takes the header's width and height and is filled using the header's dispose
        // mode value before this frame is drawn on it.
        IntArraySource otherPixels = pool.createFilledIntSource(new Rectangle(0, 0, header.getWidth(), header.getHeight()), true, header.getDisposeMode());
        composite(otherPixels);
    }

    @Override
    protected void releaseManagedResources() {
        Disposable pixelsDisposable = pixels;
        if (pixelsDisposable != null) {
            pixelsDisposable.dispose();
        }

        super.releaseManagedResources();
    }

    // Draws this frame's pixels onto the canvas at the frame's origin, then takes the canvas as its own pixels.
    private void composite(IntArraySource canvas) {
        int canvasW = canvas.getBounds().getWidth();
        int canvasH = canvas.getBounds().getHeight();
        int actualY;
        int actualX;
        // Each canvas pixel maps to frame coordinates by subtracting the origin. Example: origin
        // (2,1), frame 3x2, canvas 8 wide: canvas (4,2) maps to frame (2,1), source index 1*3+2 =
        // 5, target index 2*8+4 = 20; canvas (5,2) maps to x 3, outside the frame, and is
        // untouched.
        if (hasAlpha) {
            byte[] targetBuffer = new byte[4];
            byte[] sourceBuffer = new byte[4];
            byte[] accumulatorBuffer = new byte[4];

            for (int y = 0; y < canvasH; ++y) {
                for (int x = 0; x < canvasW; ++x) {
                    actualX = x - this.originX;
                    actualY = y - originY;
                    if (actualX < this.width && actualY < this.height && actualX >= 0 && actualY >= 0) {
                        int targetAccumulatorInd = y * canvasW + x;
                        ByteConverter.writeInt32BigEndian(targetBuffer, canvas.get(targetAccumulatorInd));
                        int sourceInd = actualY * this.width + actualX;
                        ByteConverter.writeInt32BigEndian(sourceBuffer, pixels.get(sourceInd));
                        blendPixels(sourceBuffer, targetBuffer, accumulatorBuffer);
                        // Reassembles the four bytes big-endian so byte 0 lands in the alpha
                        // position.
                        int accumulatorVal = (accumulatorBuffer[0] & 255) << 24 | (accumulatorBuffer[1] & 255) << 16 | (accumulatorBuffer[2] & 255) << 8 | accumulatorBuffer[3] & 255;
                        canvas.set(targetAccumulatorInd, accumulatorVal);
                    }
                }
            }
        } else {
            for (actualY = 0; actualY < canvasH; ++actualY) {
                for (actualX = 0; actualX < canvasW; ++actualX) {
                    int tempX = actualX - this.originX;
                    int tempY = actualY - originY;
                    if (tempX < this.width && tempY < this.height && tempX >= 0 && tempY >= 0) {
                        int targetInd = actualY * canvasW + actualX;
                        int sourceInd = tempY * this.width + tempX;
                        canvas.set(targetInd, pixels.get(sourceInd));
                    }
                }
            }
        }

        // After this the frame spans the whole canvas; the origin fields keep their old values.
        pixels.dispose();
        pixels = canvas;
        this.width = canvasW;
        this.height = canvasH;
    }

    // Blends an ARGB foreground pixel over an ARGB background pixel, byte 0 being alpha.
    private static void blendPixels(byte[] foreground, byte[] background, byte[] output) {
        int alpha0 = foreground[0] & 255;
        int alpha1 = background[0] & 255;
        // Result alpha is aF + aB*(255-aF)/255 in integer math. Example: aF 128, aB 255 gives 128
        // + 255*127/255 = 255.
        int alphaAccum = (byte) (alpha0 + alpha1 * (255 - alpha0) / 255);
        // Zero only when both alphas are zero, which is also the only case where the divisor below
        // would be zero; all four output bytes are then cleared.
        if ((alphaAccum & 255) == 0) {
            for (int i = 0; i < 4; ++i) {
                output[i] = 0;
            }

        } else {
            output[0] = (byte) alphaAccum;
            // Each channel is weighted by the alpha it contributes and divided by the total
            // weight. Example: foreground red 200 with alpha 128 over background red 0 with alpha
            // 255 gives 200*128*255 / (128*255 + 255*127) = 6528000/65025 = 100.
            output[1] = (byte) (((foreground[1] & 255) * alpha0 * 255 + (background[1] & 255) * alpha1 * (255 - alpha0)) / (alpha0 * 255 + alpha1 * (255 - alpha0)));
            output[2] = (byte) (((foreground[2] & 255) * alpha0 * 255 + (background[2] & 255) * alpha1 * (255 - alpha0)) / (alpha0 * 255 + alpha1 * (255 - alpha0)));
            output[3] = (byte) (((foreground[3] & 255) * alpha0 * 255 + (background[3] & 255) * alpha1 * (255 - alpha0)) / (alpha0 * 255 + alpha1 * (255 - alpha0)));
        }
    }
}
