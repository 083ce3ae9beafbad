/*
 * Holds one picture as raw byte planes and converts it to packed 32-bit pixels. configure records
 * size and format and allocates planes through the MemoryScope: format 1 gets four 4:2:0 planes
 * (luma, two quarter-size chroma, alpha), and any other format gets a single plane of 4 bytes per
 * pixel. The planes and strides are exposed through getPlanes and getStrides, and decodeTo writes
 * width*height ints densely into a PixelBuffer, using a direct-array path when both sides expose
 * arrays and per-element access otherwise. Transparency is gathered as a side effect of decoding
 * and can be queried with checkTransparency. The luma and chroma strides, chroma height,
 * premultiplied, flipped and raw data are only stored and returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.animation;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.ByteStreamCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.buffers.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.math.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.disposal.Disposable;

/// <summary>
/// Represents planar image buffer.
/// </summary>
public class PlanarImageBuffer extends DisposableBase {

    /**
     * Plane 0 is the only plane in the 4-byte layout; in format 1 the four slots are read as Y, U,
     * V and alpha by decodeYuv420.
     */
    private final ByteStreamCollection[] planes;
    /**
     * Row stride in bytes for each plane, parallel to planes.
     */
    private final int[] strides;
    private final MemoryScope renderer;
    private int width;
    private int height;
    //chroma format of the current frame
    int format;
    /**
     * Each decoded pixel whose alpha is not 255 ORs true into it, and decoding never clears it;
     * only setHasTransparency or an all-opaque scan in checkTransparency sets it false.
     */
    private boolean hasTransparency;
    /**
     * Set by decodeArgb or by an all-opaque scan, after which checkTransparency stops rescanning
     * and returns the stored flag.
     */
    private boolean planesDecoded;
    /**
     * Not used by allocation or decoding; AnimationFrame.loadFrom reads it as the frame's left
     * offset.
     */
    private int lumaStride;

    /**
     * Separate from strides; AnimationFrame.loadFrom reads it as the frame's top offset.
     */
    private int chromaStride;

    /**
     * Exposed through the chroma height accessors; AnimationFrame.loadFrom reads it as the frame
     * time.
     */
    private int planeCount;

    private boolean premultiplied;

    /**
     * AnimationFrame.loadFrom copies it into the frame's blended flag.
     */
    private boolean flipped;

    private byte[] rawData;

    /// <summary>
    /// Gets the width.
    /// </summary>
    public final int getFormat() {
        // Returns the pixel width, not the format code, which getFormatCode returns.
        return this.width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    /// <summary>
    /// Gets the height.
    /// </summary>
    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    /// <summary>
    /// Gets the planes.
    /// </summary>
    public final ByteStreamCollection[] getPlanes() {
        return this.planes;
    }

    /// <summary>
    /// Gets the row strides of the planes.
    /// </summary>
    public final int[] getStrides() {
        return this.strides;
    }

    public final byte[] getRawData() {
        return rawData;
    }

    public final void setRawData(byte[] value) {
        rawData = value;
    }

    public final int getFormatCode() {
        return format;
    }

    public final int getLumaStride() {
        return lumaStride;
    }

    public final void setLumaStride(int value) {
        lumaStride = value;
    }

    public final int getChromaStride() {
        return chromaStride;
    }

    public final void setChromaStride(int value) {
        chromaStride = value;
    }

    public final int getChromaHeight() {
        return planeCount;
    }

    public final void setChromaHeight(int value) {
        planeCount = value;
    }

    public final boolean isPremultiplied() {
        return premultiplied;
    }

    public final void setPremultiplied(boolean value) {
        premultiplied = value;
    }

    public final boolean isFlipped() {
        return flipped;
    }

    public final void setFlipped(boolean value) {
        flipped = value;
    }

    public final MemoryScope getRenderer() {
        return renderer;
    }

    public PlanarImageBuffer(MemoryScope renderer) {
        this.renderer = renderer;
        this.planes = new ByteStreamCollection[4];
        this.strides = new int[4];
    }

    /**
     * Width, height and format are set before allocation because both allocators size the planes
     * from them; format 1 selects 4:2:0 planes and every other value selects the 4-byte layout.
     */
    public final void configure(int width, int height, int format) {
        this.height = height;
        this.width = width;
        this.format = format;

        switch (this.format) {
            case 1:
                allocateYuv420();
                break;

            default:
                allocateArgb();
                break;
        }
    }

    /**
     * Byte offset in plane 0 of the 4-byte layout; for example, with stride 512, pixel (3, 2)
     * starts at 2*512 + 3*4 = 1036.
     */
    public final int getPixelOffset(int x, int y) {
        return (y * getStrides()[0]) + (x * 4);
    }

    public final boolean checkTransparency() {
        // Only format 0 is scanned, and only before a decode or an all-opaque scan; the loop
        // checks byte 0 of each 4-byte group across the whole plane, padding included, which
        // decodeArgb treats as alpha. Other formats, format 1 among them, return the flag that
        // decodeTo accumulated.
        if (this.format == 0 && !planesDecoded) {
            ByteStreamCollection plane = getPlanes()[0];
            for (int i = 0, len = plane.size(); i < len; i += 4) {
                if (plane.readByte(i) != (byte) 0xFF) {
                    hasTransparency = true;
                    // Returns on the first non-opaque byte without setting planesDecoded, so a
                    // later call scans again.
                    return true;
                }
            }

            planesDecoded = true;
            hasTransparency = false;
            return false;
        }

        return hasTransparency;
    }

    public final void setHasTransparency(boolean value) {
        hasTransparency = value;
    }

    public final void decodeTo(PixelBuffer dest) {
        switch (format) {
            case 1:
                decodeYuv420(dest);
                break;
            default:
                decodeArgb(dest);
                break;
        }
    }

    @Override
    protected void releaseManagedResources() {
        for (ByteStreamCollection plane : getPlanes()) {

            // Each plane is disposed only when tryCast yields a Disposable.
            Disposable disposable = ValueConverter.tryCast(plane, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }
        }

        super.releaseManagedResources();
    }

    private void allocateArgb() {
        // Rows are padded: the stride is align(width, 32) * 32 pixels of 4 bytes each, and the
        // plane size stride * height is computed in long so the product cannot overflow int.
        strides[0] = MathUtils.align(width, 32) * 32 * 4;
        planes[0] = renderer.allocateBuffer(((long) strides[0] * (long) height), true);
    }

    private void allocateYuv420() {
        // Both dimensions are padded with the same align(..., 32) * 32 rule, so every row and
        // every 2x2 chroma block fits.
        int alignedWidth = MathUtils.align(width, 32) * 32;
        int alignedHeight = MathUtils.align(height, 32) * 32;

        strides[0] = alignedWidth;
        // Chroma planes have half the luma stride and, through the / 2 on their size, half the
        // rows, so each is a quarter of the luma plane; the alpha plane matches luma and is
        // allocated with the extra 0xFF argument.
        strides[1] = strides[0] / 2;
        strides[2] = strides[0] / 2;
        strides[3] = strides[0];

        planes[0] = renderer.allocateBuffer(((long) strides[0] * (long) alignedHeight), true);
        planes[1] = renderer.allocateBuffer(((long) strides[1] * (long) alignedHeight) / 2, true);
        planes[2] = renderer.allocateBuffer(((long) strides[2] * (long) alignedHeight) / 2, true);
        planes[3] = renderer.allocateBuffer(((long) strides[3] * (long) alignedHeight), true, (byte) 0xFF);
    }

    private void decodeArgb(PixelBuffer dest) {
        int stride = getStrides()[0];
        int rows = this.height;
        int cols = this.width;
        int offset = 0;
        ByteStreamCollection tmpbuf = getPlanes()[0];

        // Direct arrays are used when available, otherwise element access
        ByteStreamCollection[] tmpbufRef = {tmpbuf};
        // getByteArray takes a one-element array and the element is read back afterwards, so
        // whatever reference it leaves there is the one the slow path uses.
        byte[] source = BufferUtils.getByteArray(tmpbufRef);
        tmpbuf = tmpbufRef[0];
        PixelBuffer[] tmpdstRef = {dest};
        int[] destination = BufferUtils.getIntArray(tmpdstRef);
        PixelBuffer tmpdst = tmpdstRef[0];

        // The fast path needs both arrays; if either is null, every byte goes through readByte and
        // every pixel through setPixel with the same packing.
        if ((source != null) && (destination != null)) {
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    // The source is strided and the destination dense, with offset counting
                    // pixels, so row padding is skipped; for example, with width 3, pixel (2, 1)
                    // reads from stride + 8 and lands at index 5.
                    int i = (y * stride) + (x * 4);
                    // Byte 0 of each pixel is tested as alpha and packed into the top 8 bits, and
                    // bytes 1 to 3 follow down to the low byte.
                    hasTransparency |= (source[i] & 0xFF) != 255;

                    int color = 0;
                    color |= (source[i] & 0xFF) << 24;
                    color |= (source[i + 1] & 0xFF) << 16;
                    color |= (source[i + 2] & 0xFF) << 8;
                    color |= source[i + 3] & 0xFF;

                    destination[offset++] = color;
                }
            }
        } else {
            {
                for (int y = 0; y < rows; y++) {
                    for (int x = 0; x < cols; x++) {
                        int i = (y * stride) + (x * 4);

                        hasTransparency |= (tmpbuf.readByte(i) & 0xFF) != 255;

                        int color = 0;
                        color |= (tmpbuf.readByte(i) & 0xFF) << 24;
                        color |= (tmpbuf.readByte(i + 1) & 0xFF) << 16;
                        color |= (tmpbuf.readByte(i + 2) & 0xFF) << 8;
                        color |= tmpbuf.readByte(i + 3) & 0xFF;
                        tmpdst.setPixel(offset++, color);
                    }
                }
            }
        }

        // Lets checkTransparency return the accumulated flag instead of rescanning the plane.
        planesDecoded = true;
    }

    private void decodeYuv420(PixelBuffer dest) {
        int stride = getStrides()[0];
        int offset = 0;
        int cols = this.width;
        int rows = this.height;
        // Luma and alpha are indexed with strides[0]; this local copies that value and is not the
        // chromaStride field.
        int chromaStride = getStrides()[0];

        ByteStreamCollection planey = getPlanes()[0];
        ByteStreamCollection planeu = getPlanes()[1];
        ByteStreamCollection planev = getPlanes()[2];
        ByteStreamCollection planea = getPlanes()[3];

        ByteStreamCollection[] planeyRef = {planey};
        byte[] yData = BufferUtils.getByteArray(planeyRef);
        planey = planeyRef[0];
        ByteStreamCollection[] planeuRef = {planeu};
        byte[] uData = BufferUtils.getByteArray(planeuRef);
        planeu = planeuRef[0];
        ByteStreamCollection[] planevRef = {planev};
        byte[] vData = BufferUtils.getByteArray(planevRef);
        planev = planevRef[0];
        ByteStreamCollection[] planeaRef = {planea};
        byte[] aData = BufferUtils.getByteArray(planeaRef);
        planea = planeaRef[0];

        PixelBuffer[] tmpdstRef = {dest};
        int[] destination = BufferUtils.getIntArray(tmpdstRef);
        PixelBuffer tmpdst = tmpdstRef[0];

        if ((yData != null) && (uData != null) && (vData != null) && (aData != null) && (destination != null)) {
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    // Luma and alpha share index i, while chroma uses (y/2)*(stride/2) + x/2, so
                    // one U/V sample serves a 2x2 block; for example, pixel (5, 3) reads chroma
                    // index stride/2 + 2.
                    int i = (y * chromaStride) + x;

                    byte yPix = yData[i];

                    byte uvPix_U = uData[(y / 2 * (stride / 2)) + (x / 2)];
                    byte uvPix_V = vData[(y / 2 * (stride / 2)) + (x / 2)];
                    byte aPix = aData[i];

                    // Luma is offset by 16 and chroma by 128, so Y 16 with U = V = 128 gives
                    // black.
                    int c = (yPix & 0xFF) - 16;
                    int d = (uvPix_U & 0xFF) - 128;
                    int e = (uvPix_V & 0xFF) - 128;

                    // convert from YUV to ARGB
                    int intR = (((298 * c) + (409 * e) + 128) >> 8);
                    // Coefficients are fixed point scaled by 256, and + 128 rounds before >> 8; Y
                    // 235 with neutral chroma gives c = 219 and (298*219 + 128) >> 8 = 255 on
                    // every channel.
                    int intG = (((298 * c) - (100 * d) - (208 * e) + 128) >> 8);
                    int intB = (((298 * c) + (516 * d) + 128) >> 8);

                    // Clamped to 0..255 because strong chroma can push the sums out of byte range.
                    byte byteR = (byte) (intR < 0 ? 0 : intR > 255 ? 255 : intR);
                    byte byteG = (byte) (intG < 0 ? 0 : intG > 255 ? 255 : intG);
                    byte byteB = (byte) (intB < 0 ? 0 : intB > 255 ? 255 : intB);

                    hasTransparency |= (aPix & 0xFF) != 255;
                    int color = 0;
                    color |= (aPix & 0xFF) << 24;
                    color |= (byteR & 0xFF) << 16;
                    color |= (byteG & 0xFF) << 8;
                    color |= byteB & 0xFF;

                    destination[offset++] = color;
                }
            }
        } else {
            // Same conversion through readByte and setPixel when any plane or the destination has
            // no direct array.
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    int i = (y * chromaStride) + x;

                    byte yPix = planey.readByte(i);

                    byte uvPix_U = planeu.readByte((y / 2 * (stride / 2)) + (x / 2));
                    byte uvPix_V = planev.readByte((y / 2 * (stride / 2)) + (x / 2));
                    byte aPix = planea.readByte(i);

                    int c = (yPix & 0xFF) - 16;
                    int d = (uvPix_U & 0xFF) - 128;
                    int e = (uvPix_V & 0xFF) - 128;

                    // convert from YUV to ARGB

                    int intR = (((298 * c) + (409 * e) + 128) >> 8);
                    int intG = (((298 * c) - (100 * d) - (208 * e) + 128) >> 8);
                    int intB = (((298 * c) + (516 * d) + 128) >> 8);

                    byte byteR = (byte) (intR < 0 ? 0 : intR > 255 ? 255 : intR);
                    byte byteG = (byte) (intG < 0 ? 0 : intG > 255 ? 255 : intG);
                    byte byteB = (byte) (intB < 0 ? 0 : intB > 255 ? 255 : intB);

                    hasTransparency |= (aPix & 0xFF) != 255;

                    int color = 0;
                    color |= (aPix & 0xFF) << 24;
                    color |= (byteR & 0xFF) << 16;
                    color |= (byteG & 0xFF) << 8;
                    color |= byteB & 0xFF;

                    tmpdst.setPixel(offset++, color);
                }
            }
        }
    }
}
