/*
 * Holds one animation frame as a buffer of 32-bit pixels with a canvas offset, a delay and alpha
 * and blend flags, filled from a PlanarImageBuffer by loadFrom or from an ImageSource by
 * loadImage. Buffers come from the MemoryScope given to the constructor, and the frame owns its
 * current buffer: a reload at a different size disposes and reallocates it, and disposing the
 * frame disposes it. drawFrame and createBuffer place the frame on a larger canvas through
 * compositeOnto, which copies or alpha-blends pixels at the left/top offset and then adopts the
 * canvas as the frame's own buffer, so width and height become the canvas size.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.BufferSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.IntBuffer2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.BigEndianCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.webp.WebpFrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.FrameProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

import java.util.Iterator;

/// <summary>
/// Represents an animation frame.
/// </summary>
public class AnimationFrame extends DisposableBase {
    /**
     * Row-major with width ints per row; replaced by compositeOnto, and disposed on release or
     * when a reload needs a different size.
     */
    private IntBuffer2 buffer;
    private int width;
    private int height;

    /**
     * Offset of the frame's top-left pixel on the canvas; compositeOnto subtracts it from canvas
     * coordinates to find the source pixel.
     */
    private int left;
    private int top;

    private int frameTime;
    private final MemoryScope renderer;
    /**
     * Set by both loaders; decides whether compositeOnto blends or overwrites.
     */
    private boolean alphaPresent;
    private boolean blended;

    public AnimationFrame(MemoryScope renderer) {
        this.renderer = renderer;
    }

    /// <summary>
    /// Gets the buffer.
    /// </summary>
    public final IntBuffer2 getBuffer() {
        return this.buffer;
    }

    public void setBuffer(IntBuffer2 value) {
        buffer = value;
    }

    /// <summary>
    /// Gets the width.
    /// </summary>
    public final int getWidth8() {
        return this.width;
    }

    /// <summary>
    /// Gets the height.
    /// </summary>
    public final int getHeight8() {
        return this.height;
    }

    /// <summary>
    /// Gets the frame time.
    /// </summary>
    public final int getFrameTime() {
        return this.frameTime;
    }

    public final boolean hasAlpha() {
        return this.alphaPresent;
    }

    public final boolean isBlended() {
        return this.blended;
    }

    public final void setBlended(boolean value) {
        this.blended = value;
    }

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    public final int getTop() {
        return top;
    }

    public final MemoryScope getRenderer() {
        return renderer;
    }

    /// <summary>
    /// Sets the frame size and allocates its buffer.
    /// </summary>
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Bounds start at 0,0, so a pixel's offset in the buffer is y * width + x, as
        // compositeOnto assumes.
        buffer = renderer.allocateBuffer(new Rectangle2(0, 0, this.width, this.height), true);
    }

    /// <summary>
    /// Load the frame from planar image buffer
    /// </summary>
    public final void loadFrom(PlanarImageBuffer tempFrame) {
        // Fields are read from the planar buffer's accessors in this pairing: left from the luma
        // stride, top from the chroma stride, width from getFormat, height from getHeight, delay
        // from getChromaHeight and blended from isFlipped.
        left = tempFrame.getLumaStride();
        top = tempFrame.getChromaStride();
        width = tempFrame.getFormat();
        height = tempFrame.getHeight();
        frameTime = tempFrame.getChromaHeight();
        blended = tempFrame.isFlipped();

        // Keeps the existing buffer when its bounds already match; otherwise the old one is
        // disposed before it is replaced, so a run of same-size frames allocates once.
        if ((buffer == null) || (buffer.getBounds().getWidth() != width) || (buffer.getBounds().getHeight() != height)) {
            if (buffer != null) {
                buffer.dispose();
            }

            buffer = renderer.allocateBuffer(new Rectangle2(0, 0, width, height), true);
        }

        // Must follow the size check, because decodeTo writes width*height packed ints densely
        // from offset 0.
        tempFrame.decodeTo(buffer);
        alphaPresent = tempFrame.checkTransparency();
    }

    /// <summary>
    /// Loads the frame image.
    /// </summary>
    public final void loadImage(ImageSource image, boolean ignoreInfo) {
        width = image.getWidth();
        height = image.getHeight();
        // A DxfHeaderKey source supplies placement and delay even when ignoreInfo is true.
        if (image instanceof DxfHeaderKey) {
            DxfHeaderKey info = ((DxfHeaderKey) ((image instanceof DxfHeaderKey) ? image : null));
            left = info.getLeft();
            top = info.getTop();
            frameTime = info.getFrameDelay();
        } else if (!ignoreInfo) {
            // With ignoreInfo true and no DxfHeaderKey, left, top and frameTime keep the values
            // from the previous load.
            if (image instanceof FrameProvider) {
                FrameProvider info = ((FrameProvider) ((image instanceof FrameProvider) ? image : null));
                left = info.getFrameLeft();
                top = info.getFrameTop();
                frameTime = info.getFrameTime();
            } else {
                left = image.getBounds().getX();
                top = image.getBounds().getY();
                frameTime = 10;
            }
        }

        if ((buffer == null) || (buffer.getBounds().getWidth() != width) || (buffer.getBounds().getHeight() != height)) {
            if (buffer != null) {
                buffer.dispose();
            }

            buffer = renderer.allocateBuffer(new Rectangle2(0, 0, width, height), true);
        }

        // Starts from what the image reports; if that is false, the pixels are checked below.
        boolean alpha = image.hasAlpha();
        Iterator enumerator = buffer.getRegions(false).iterator();
        try {
            while (enumerator.hasNext()) {
                BufferSegment segment = (BufferSegment) enumerator.next();
                int[] data = image.loadArgb32Pixels(segment.bounds);
                // Once a non-opaque pixel sets alpha, later regions skip the scan; for example
                // 0x80FF0000 has top byte 0x80 and sets it, while 0xFF123456 does not.
                if (!alpha) {

                    for (int argb : data) {
                        if ((argb & 0xFF000000) != 0xFF000000) {
                            alpha = true;
                            break;
                        }
                    }
                }

                BufferUtils.copyArray(data, segment.array, segment.length);
            }
        } finally {
            ((Disposable) enumerator).dispose();
        }
        alphaPresent = alpha;
    }

    /// <summary>
    /// Draws the frame.
    /// </summary>
    public final void drawFrame(AnimationFrame frame) {
        // Copies the other frame's whole buffer into a new buffer with the same bounds and
        // composites this frame onto the copy, which becomes this frame's buffer; the other frame
        // is not modified.
        IntBuffer2 destination = renderer.allocateBuffer(frame.buffer.getBounds(), true);
        IntBuffer2.copyBlock(frame.buffer, 0, destination, 0, destination.size());

        compositeOnto(destination);
    }

    /// <summary>
    /// Creates the buffer.
    /// </summary>
    public final void createBuffer(WebpFrameHeader options) {
        // Gives the frame a buffer the size of the header's canvas; getFrameWidth is passed as the
        // third allocation argument.
        compositeOnto(renderer.allocateBuffer(new Rectangle2(0, 0, options.getCanvasWidth(), options.getCanvasHeight()), true, options.getFrameWidth()));
    }

    @Override
    protected void releaseManagedResources() {
        if (buffer != null) {
            buffer.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * Visits every target pixel and maps it back to (x - left, y - top); target pixels that fall
     * outside the frame keep their value. Example: a 10x10 frame at left 5, top 5 on a 20-wide
     * canvas maps canvas (7, 8) to frame (2, 3), so target offset 8*20+7 = 167 takes source offset
     * 3*10+2 = 32.
     */
    private void compositeOnto(IntBuffer2 buf) {
        int newWidth = buf.getBounds().getWidth();
        int newHeight = buf.getBounds().getHeight();

        // Opaque frames overwrite target pixels; only frames with alpha take the per-pixel blend.
        if (alphaPresent) {
            // Blend this frame over the pixels already in the target buffer
            byte[] origin = new byte[4];
            byte[] channelNew = new byte[4];
            byte[] blend = new byte[4];

            for (int y = 0; y < newHeight; y++) {
                for (int x = 0; x < newWidth; x++) {
                    int xn = x - left;
                    int yn = y - top;

                    if ((xn < width) && (yn < height) && (xn >= 0) && (yn >= 0)) {
                        int bufOffset = (y * newWidth) + x;
                        int oldOffset = (yn * width) + xn;

                        // Index 0 holds the top byte, which blendPixel treats as alpha and which
                        // is packed back into bits 24..31 below.
                        BigEndianCodec.writeBigEndian(origin, buf.getInt(bufOffset));
                        BigEndianCodec.writeBigEndian(channelNew, this.buffer.getInt(oldOffset));

                        blendPixel(channelNew, origin, blend);

                        buf.setInt(bufOffset, ((blend[0] & 0xFF) << 24) | ((blend[1] & 0xFF) << 16) | ((blend[2] & 0xFF) << 8) | (blend[3] & 0xFF));
                    }
                }
            }
        } else {
            for (int y = 0; y < newHeight; y++) {
                for (int x = 0; x < newWidth; x++) {
                    int xn = x - left;
                    int yn = y - top;

                    if ((xn < width) && (yn < height) && (xn >= 0) && (yn >= 0)) {
                        int bufOffset = (y * newWidth) + x;
                        int oldOffset = (yn * width) + xn;

                        buf.setInt(bufOffset, this.buffer.getInt(oldOffset));
                    }
                }
            }
        }

        // The frame-sized buffer is disposed and the target adopted, so width and height become
        // the target's size while left and top stay unchanged.
        buffer.dispose();
        buffer = buf;
        width = newWidth;
        height = newHeight;
    }

    /**
     * Source-over in straight ARGB: result alpha = newA + oldA * (255 - newA) / 255, and each
     * colour is the alpha-weighted sum divided by that alpha. Example: new A 128, R 200 over old A
     * 255, R 100 gives alpha 128 + 127 = 255 and R (25600 + 12700) / 255 = 150.
     */
    private static void blendPixel(byte[] channelNew, byte[] channelOld, byte[] channelBlend) {
        // Share of the old pixel that shows through the new one, scaled to 0..255
        int inverseAlpha = 255 - (channelNew[0] & 0xFF);
        channelBlend[0] = (byte) ((channelNew[0] & 0xFF) + (channelOld[0] & 0xFF) * inverseAlpha / 255);

        // A zero result alpha would divide by zero below, so all four bytes are cleared instead.
        if ((channelBlend[0] & 0xFF) == 0) {
            for (int i = 0; i < 4; i++) {
                channelBlend[i] = 0;
            }
        } else {
            // Math.min caps any overshoot at 255 before the byte cast.
            channelBlend[1] = (byte) Math.min(255, ((channelNew[1] & 0xFF) * (channelNew[0] & 0xFF) + (channelOld[1] & 0xFF) * (channelOld[0] & 0xFF) * inverseAlpha / 255) / (channelBlend[0] & 0xFF));
            channelBlend[2] = (byte) Math.min(255, ((channelNew[2] & 0xFF) * (channelNew[0] & 0xFF) + (channelOld[2] & 0xFF) * (channelOld[0] & 0xFF) * inverseAlpha / 255) / (channelBlend[0] & 0xFF));
            channelBlend[3] = (byte) Math.min(255, ((channelNew[3] & 0xFF) * (channelNew[0] & 0xFF) + (channelOld[3] & 0xFF) * (channelOld[0] & 0xFF) * inverseAlpha / 255) / (channelBlend[0] & 0xFF));
        }
    }
}
