/*
 * Holds a decoded frame's raw pixels in pooled byte planes, along with origin, delay and
 * transparency flags, and converts them to packed ARGB ints. The format passed to init picks the
 * layout. Format 1 uses four planes: luma, two half-resolution chroma planes and alpha. Any other
 * format uses one interleaved plane of 4 bytes per pixel, with byte 0 as alpha. init must run
 * before getByteOffset, checkHasAlpha or writeTo, since they read the strides and holders it fills
 * in. writeTo converts the visible pixels in row order into the target and records whether any
 * alpha byte was below 255, and checkHasAlpha then reports that without another scan.
 */
package com.belvovio.metadata.internal.shared.imaging.core.internal.frames;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.PixelBuffer;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.imaging.internal.webp.blocks.IntMath;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.BufferUtils;
import com.belvovio.metadata.internal.shared.imaging.core.internal.runtime.Disposable;

public class ImageBuffer extends DisposableObject {
    private final ArrayPool pool;
    /**
     * Set once a non-opaque alpha byte is seen by writeTo or checkHasAlpha; cleared only by a full
     * clean scan in checkHasAlpha or by the setter.
     */
    private boolean hasTransparentPixels;
    /**
     * Set after a full ARGB scan or an ARGB write, so later checkHasAlpha calls return the cached
     * flag.
     */
    private boolean alphaChecked;
    private int width;
    private int height;
    /**
     * Four slots cover the largest layout; the ARGB layout fills only slot 0.
     */
    private ArrayHolder[] holders;
    /**
     * Bytes per row for each plane, padded beyond the visible width.
     */
    private int[] strides;
    private byte[] rawBytes;
    private int format;
    private int originX;
    private int originY;
    private int delay;
    private boolean hasAlphaFlag;
    private boolean transparent;

    public ImageBuffer(ArrayPool pool) {
        this.pool = pool;
        // Arrays are created before init so that init only has to fill slots.
        setHolders(new ArrayHolder[4]);
        setStrides(new int[4]);
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final ArrayHolder[] getHolders() {
        return holders;
    }

    private void setHolders(ArrayHolder[] value) {
        this.holders = value;
    }

    public final int[] getStrides() {
        return strides;
    }

    private void setStrides(int[] value) {
        this.strides = value;
    }

    public final byte[] getRawBytes() {
        return rawBytes;
    }

    public final void setRawBytes(byte[] value) {
        rawBytes = value;
    }

    public final int getFormat() {
        return format;
    }

    private void setFormat(int value) {
        format = value;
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

    public final void setOriginY(int value) {
        originY = value;
    }

    public final int getDelay() {
        return delay;
    }

    public final void setDelay(int value) {
        delay = value;
    }

    public final boolean getHasAlphaFlag() {
        return hasAlphaFlag;
    }

    public final void setHasAlphaFlag(boolean value) {
        hasAlphaFlag = value;
    }

    public final boolean isTransparent() {
        return transparent;
    }

    public final void setTransparent(boolean value) {
        transparent = value;
    }

    public final ArrayPool getPool() {
        return pool;
    }

    /**
     * Width and height are stored before allocation because plane sizes are derived from them; any
     * format other than 1 gets the ARGB layout.
     */
    public final void init(int width, int height, int format) {
        setHeight(height);
        setWidth(width);
        setFormat(format);
        switch (getFormat()) {
            case 1:
                allocateYuvaPlanes();
                break;
            default:
                allocateArgbPlanes();
        }

    }

    /**
     * Valid for the ARGB layout, where each pixel is 4 bytes. Example: with a stride of 256, pixel
     * (3, 2) starts at 2*256 + 3*4 = 524.
     */
    public final int getByteOffset(int x, int y) {
        return y * getStrides()[0] + x * 4;
    }

    /**
     * Only the ARGB layout is scanned here; the YUVA layout reports whatever writeTo recorded,
     * which is false before any write.
     */
    public final boolean checkHasAlpha() {
        if (this.getFormat() == 0 && !alphaChecked) {
            // Reads byte 0 (alpha) of each pixel in each row. Stride padding beyond the width is
            // not scanned.
            for (int y = 0; y < getHeight(); ++y) {
                for (int x = 0; x < getWidth(); ++x) {
                    int value = getHolders()[0].get(getByteOffset(x, y)) & 255;
                    if (value != 255) {
                        // Returning early leaves alphaChecked false, so a later call scans again
                        // unless writeTo has since run.
                        hasTransparentPixels = true;
                        return true;
                    }
                }
            }

            alphaChecked = true;
            hasTransparentPixels = false;
            return false;
        } else {
            return hasTransparentPixels;
        }
    }

    public final void setHasTransparentPixels(boolean value) {
        hasTransparentPixels = value;
    }

    /**
     * The target is filled densely at index y * width + x with no stride padding, so it must hold
     * at least width * height values.
     */
    public final void writeTo(PixelBuffer target) {
        switch (getFormat()) {
            case 1:
                this.writeYuvaTo(target);
                break;
            default:
                this.writeArgbTo(target);
        }

    }

    @Override
    protected void releaseManagedResources() {
        // Each holder that converts to Disposable is disposed; the others are skipped.
        for (ArrayHolder holder : getHolders()) {
            Disposable disposable = TypeConverter.as(holder, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }
        }

        super.releaseManagedResources();
    }

    private void allocateArgbPlanes() {
        // ceilDiv by 32 shifted left 5 gives a pixel count that is a multiple of 32, and each
        // pixel takes 4 bytes.
        getStrides()[0] = (IntMath.ceilDiv(getWidth(), 32) << 5) * 4;
        // Only rows are padded; the plane holds exactly stride * height bytes.
        getHolders()[0] = pool.createByteHolder(getStrides()[0] * getHeight(), true);
    }

    // Planes: 0 luma, 1 and 2 half-resolution chroma, 3 alpha (filled opaque).
    private void allocateYuvaPlanes() {
        // Both dimensions are padded to multiples of 32, so every plane covers whole 32-pixel
        // blocks.
        int width2 = IntMath.ceilDiv(getWidth(), 32) << 5;
        int height2 = IntMath.ceilDiv(getHeight(), 32) << 5;
        getStrides()[0] = width2;
        // Chroma planes have half the luma stride and half the padded rows, giving one chroma
        // sample per 2x2 luma block.
        getStrides()[1] = getStrides()[0] / 2;
        getStrides()[2] = getStrides()[0] / 2;
        getStrides()[3] = getStrides()[0];
        getHolders()[0] = pool.createByteHolder(getStrides()[0] * height2, true);
        getHolders()[1] = pool.createByteHolder(getStrides()[1] * height2 / 2, true);
        getHolders()[2] = pool.createByteHolder(getStrides()[2] * height2 / 2, true);
        // Alpha starts with every byte at -1, that is 255, so a frame that never writes alpha
        // decodes as opaque.
        getHolders()[3] = pool.createFilledByteHolder(getStrides()[3] * height2, true, (byte) -1);
    }

    private void writeArgbTo(PixelBuffer target) {
        int stride = getStrides()[0];
        int height = getHeight();
        int width = getWidth();
        int barrier = 0;
        ArrayHolder[] planeRef = {getHolders()[0]};
        // The holder is read back from the one-element array after the call, and the fallback loop
        // uses that holder. The array loop runs only when both the plane and the target come back
        // as arrays.
        byte[] arrFitstPlane = BufferUtils.extractBytes(planeRef);
        ArrayHolder firstPlane = planeRef[0];
        PixelBuffer[] targetRef = {target};
        int[] targetArr = BufferUtils.extractInts(targetRef);
        PixelBuffer targetBuffer = targetRef[0];

        int offset;
        int accum;
        if (arrFitstPlane != null && targetArr != null) {
            for (int i = 0; i < height; ++i) {
                for (int x = 0; x < width; ++x) {
                    offset = i * stride + x * 4;
                    // The flag is only ever set here, never cleared, so a buffer already marked
                    // transparent stays marked.
                    this.hasTransparentPixels |= (arrFitstPlane[offset] & 255) != 255;
                    // Bytes FF 10 20 30 at an offset pack to 0xFF102030, with byte 0 in the alpha
                    // position.
                    accum = (arrFitstPlane[offset] & 255) << 24 ;
                     accum |= (arrFitstPlane[offset + 1] & 255) << 16;
                     accum |= (arrFitstPlane[offset + 2] & 255) << 8;
                     accum |= arrFitstPlane[offset + 3] & 255;
                    targetArr[barrier++] = accum;
                }
            }
        } else {
            for (int i = 0; i < height; ++i) {
                for (int x = 0; x < width; ++x) {
                    offset = i * stride + x * 4;
                    this.hasTransparentPixels |= (firstPlane.get(offset) & 255) != 255;
                    accum = (firstPlane.get(offset) & 255) << 24 
                            | (firstPlane.get(offset + 1) & 255) << 16
                            | (firstPlane.get(offset + 2) & 255) << 8
                            | firstPlane.get(offset + 3) & 255;
                    targetBuffer.set(barrier++, accum);
                }
            }
        }

        // Marks the ARGB data as scanned so that checkHasAlpha reuses the flag gathered above.
        this.alphaChecked = true;
    }

    private void writeYuvaTo(PixelBuffer target) {
        // stride and strideLuma both hold plane 0's stride; stride / 2 equals the chroma stride
        // set in allocateYuvaPlanes.
        int stride = this.getStrides()[0];
        int itbarrier = 0;
        int width = this.getWidth();
        int height = this.getHeight();
        int strideLuma = this.getStrides()[0];
        ArrayHolder lumaHolder = this.getHolders()[0];
        ArrayHolder cbHolder = this.getHolders()[1];
        ArrayHolder crHolder = this.getHolders()[2];
        ArrayHolder alphaHolder = this.getHolders()[3];
        ArrayHolder[] lumaRef = {lumaHolder};
        byte[] luma = BufferUtils.extractBytes(lumaRef);
        ArrayHolder lumaPlane = lumaRef[0];
        ArrayHolder[] cbRef = {cbHolder};
        byte[] cb = BufferUtils.extractBytes(cbRef);
        ArrayHolder cbPlane = cbRef[0];
        ArrayHolder[] crRef = {crHolder};
        byte[] cr = BufferUtils.extractBytes(crRef);
        ArrayHolder crPlane = crRef[0];
        ArrayHolder[] alphaRef = {alphaHolder};
        byte[] alpha = BufferUtils.extractBytes(alphaRef);
        ArrayHolder alphaPlane = alphaRef[0];
        PixelBuffer[] targetRef = {target};
        int[] targetArr = BufferUtils.extractInts(targetRef);
        PixelBuffer targetBuffer = targetRef[0];
        int lumaCash;
        int cbCash;
        int crCash;
        int alphaCash;
        int lumaValue;
        int cbValue;
        int crValue;
        // Integer YCbCr to RGB conversion, chroma sampled at half resolution.
        if (luma != null && cb != null && cr != null && alpha != null && targetArr != null) {
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    int offsetLuma = y * strideLuma + x;
                    lumaCash = luma[offsetLuma];
                    // Chroma is indexed at half x and half y. Example: stride 64, pixel (5, 3)
                    // reads chroma index 1*32 + 2 = 34.
                    cbCash = cb[(y / 2 * (stride / 2) + x / 2)];
                    crCash = cr[(y / 2 * (stride / 2) + x / 2)];
                    // Luma is offset by 16 and chroma by 128 before the fixed-point multiply.
                    lumaValue = (lumaCash & 255) - 16;
                    cbValue = (cbCash & 255) - 128;
                    crValue = (crCash & 255) - 128;
                    // Coefficients are scaled by 256, and +128 rounds before the shift. Example: Y
                    // 235 with Cb = Cr = 128 gives (298*219 + 128) >> 8 = 255 for all three
                    // channels.
                    int r = (298 * lumaValue + 409 * crValue + 128) >> 8;
                    int g = (298 * lumaValue - 100 * cbValue - 208 * crValue + 128) >> 8;
                    int b = (298 * lumaValue + 516 * cbValue + 128) >> 8;
                    // Alpha shares the luma index because its stride equals the luma stride.
                    alphaCash = alpha[offsetLuma];
                    // Out-of-range inputs can push channels outside 0..255, so they are clamped
                    // before packing.
                    byte rb = (byte) (r < 0 ? 0 : (r > 255 ? 255 : r));
                    byte gb = (byte) (g < 0 ? 0 : (g > 255 ? 255 : g));
                    byte bb = (byte) ( b < 0 ? 0 : (b > 255 ? 255 : b));
                    this.hasTransparentPixels |= (alphaCash & 255) != 255;
                    int accum = (alphaCash & 255) << 24 ;
                     accum |= (rb & 255) << 16;
                     accum |= (gb & 255) << 8;
                     accum |= bb & 255;
                    // Output index advances by one per visible pixel, independent of the plane
                    // stride.
                    targetArr[itbarrier] = accum;
                    ++itbarrier;
                }
            }
        } else {
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    int offsetLuma = y * strideLuma + x;
                    lumaCash = lumaPlane.get(offsetLuma);
                    cbCash = cbPlane.get(y / 2 * (stride / 2) + x / 2 );
                    crCash = crPlane.get(y / 2 * (stride / 2) + x / 2);
                    lumaValue = (lumaCash & 255) - 16;
                    cbValue = (cbCash & 255) - 128;
                    crValue = (crCash & 255) - 128;
                    int r = (298 * lumaValue + 409 * crValue + 128) >> 8;
                    int g = (298 * lumaValue - 100 * cbValue - 208 * crValue + 128) >> 8;
                    int b = (298 * lumaValue + 516 * cbValue + 128) >> 8;
                    alphaCash = alphaPlane.get(offsetLuma);
                    byte rb = (byte) (r < 0 ? 0 : r > 255 ? 255 : r);
                    byte gc = (byte) (g < 0 ? 0 : g > 255 ? 255 : g);
                    byte bb = (byte) (b < 0 ? 0 : b > 255 ? 255 : b);
                    // Same transparency tracking as the array path: any alpha byte below 255 sets
                    // the flag.
                    this.hasTransparentPixels |= (alphaCash & 255) != 255;
                    int accum = (alphaCash & 255) << 24;
                     accum |= (rb & 255) << 16;
                     accum |= (gc & 255) << 8;
                     accum |= bb & 255;
                    targetBuffer.set(itbarrier, accum);
                    ++itbarrier;
                }
            }
        }
    }
}
