/*
 * Holds a rectangle of pixels, each packed into an int as red, green, blue and alpha from the high
 * byte down, with bounds in absolute coordinates. Pixels come in from a locked bitmap through
 * loadImage, copyPixels and readPixel, or from the float writers. They are read back through
 * readChannels, which samples via the current EdgeMode, and go out as a new bitmap via resampled.
 * The linear flag links both sides: reads decode 8-bit values to linear light through a
 * precomputed table, and writes encode linear floats back to sRGB. resize and translate move the
 * bounds, and later coordinate checks follow them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.svgfilters;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.delegates.MethodInvoker;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

public class RasterImage2
{
    /**
     * left and top are inclusive, right and bottom exclusive; the pixel at (x, y) is stored at
     * index (x - left) + (y - top) * width.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;
    private boolean linear;
    private int[] pixels;
    /**
     * Every read goes through this sampler until setSampler replaces it.
     */
    private EdgeMode sampler = new NearestSampler();

    /**
     * Maps each 8-bit sRGB value to linear light and is filled once in the static block;
     * readChannels indexes it with sampled bytes, so those must lie in 0..255.
     */
    private static float[] gammaTable = new float[256];

    private static float gammaExponent = 2.4f;
    private static float linearSlope = 0.07739938f;

    static
    {
        // step is 1/255, so entry i holds toLinear(i / 255): entry 0 is 0 and entry 255 is about
        // 1.
        float step = 0.003921569f;
        for(int i = 0; i < 256; i++)
        {
            gammaTable[i] = toLinear(i * step);
        }
    }

    private RasterImage2()
    {
    }

    public RasterImage2(Region visible, Region source, BitmapImage2 bmp, boolean grayscale)
    {
        setBounds(visible.deepClone());
        loadImage(source.deepClone(), bmp, grayscale);
    }

    /**
     * Only the bounds are set; the zeroed buffer makes every pixel start as fully transparent
     * black.
     */
    public RasterImage2(Region bounds)
    {
        setBounds(bounds.deepClone());
        pixels = new int[bounds.getWidth() * bounds.getHeight()];
    }

    // converts an sRGB channel value to linear light
    public static float toLinear(float s)
    {
        // Below the threshold the value is scaled by linearSlope (1/12.92); above it the power
        // curve with exponent 2.4 applies, so 1 maps to 1 and 0.5 to about 0.214.
        if (s <= 0.003928)
        {
            return s * linearSlope;
        }
        else
        {
            return (float)MathHelper.pow((s + 0.055f) / 1.055f, gammaExponent);
        }
    }

    private static int readPixel(int x, int y, int stride, int bitdepth, int[] buffer)
    {
        // Byte offset of pixel x in row y: at 24 bits, x = 3 starts at byte 9. Bytes are read as
        // blue, green, red (plus alpha at 32 bits) and repacked with red on top.
        int offset = y * stride + x * bitdepth / 8;
        switch (bitdepth)
        {
            case 8:
            {
                int v = (int)buffer[offset];
                // Gray is replicated into R, G and B. Alpha is forced to opaque.
                return v << 24 | v << 16 | v << 8 | 0xFF;
            }
            case 24:
                return (buffer[offset + 2] << 24 | buffer[offset + 1] << 16 | buffer[offset] << 8 | 0xFF);
            case 32:
                return (buffer[offset + 2] << 24 | buffer[offset + 1] << 16 | buffer[offset] << 8 | buffer[offset + 3]);
            default:
                // Any other depth yields 0, a transparent pixel.
                return (0);
        }
    }

    public int getLeft()
    {
        return this.left;
    }

    public int getTop()
    {
        return this.top;
    }

    public int getRight()
    {
        return this.right;
    }

    public int getBottom()
    {
        return this.bottom;
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public boolean isLinear()
    {
        return this.linear;
    }

    public void setLinear(boolean value)
    {
        this.linear = value;
    }

    public EdgeMode getSampler()
    {
        return this.sampler;
    }

    public void setSampler(EdgeMode value)
    {
        this.sampler = value;
    }

    public void setBounds(Region b)
    {
        left = b.getLeft();
        top = b.getTop();
        right = b.getRight();
        bottom = b.getBottom();
        width = b.getWidth();
        height = b.getHeight();
    }

    public void loadImage(Region bounds, BitmapImage2 bmp, boolean mask)
    {
        // The whole bitmap is locked, its bytes are copied into a Java array, and the lock is
        // released before any pixel is decoded, so copyPixels works only on the copy.
        DecodeOptions bit = bmp.lockBits((new Rectangle2(0, 0, bmp.getWidth(), bmp.getHeight())).deepClone(), 3, bmp.getPixelFormat());
        byte[] data = new byte[bit.getStride() * bit.getHeight()];
        MemoryAccess.readBytes(bit.getScan0(), data, 0, data.length);
        bmp.unlockBits(bit);
        // Passed to readPixel as bits per pixel.
        int depth = ImageBase.extractHighByte(bmp.getPixelFormat());
        int[] ibytes = new int[data.length];
        for (int i = 0; i < ibytes.length; i++)
        {
            // Masking with 0xFF turns signed bytes into 0..255, so the shifts in readPixel bring
            // in no sign bits.
            ibytes[i] = data[i] & 0xFF;
        }
        copyPixels(bounds.deepClone(), bit.getStride(), depth, ibytes, mask);
    }

    public void scaleAlpha(float alpha)
    {
        // A factor of 1 returns early and skips a pass that would round-trip every pixel through
        // readChannels and writeRgba.
        if (alpha == 1)
        {
            return;
        }
        transformPixels(new Region(left, top, this.getWidth(), this.getHeight()), new MethodInvoker<Integer, Float, Float>()
        {
            @Override
            public Float invoke(Integer index, Float value)
            {
                // Channel 3 is alpha; colour channels pass through. Example: alpha 0.8 with factor
                // 0.5 becomes 0.4.
                return index.intValue() != 3 ? value.floatValue() : value.floatValue() * alpha;
            }
        });
    }

    private void copyPixels(Region bounds, int stride, int bitdepth, int[] buffer, boolean alpha)
    {
        // A fresh buffer is made on each call: pixels of this raster that fall outside the
        // bitmap's placement stay 0, transparent black.
        pixels = new int[this.getWidth() * this.getHeight()];
        for (int xx = left, x = 0; xx < right; xx++, x++)
        {
            for (int yy = top, y = 0; yy < bottom; yy++, y++)
            {
                if (xx >= bounds.getLeft() && xx < bounds.getRight() && yy >= bounds.getTop() && yy < bounds.getBottom())
                {
                    int value = readPixel(xx - bounds.getLeft(), yy - bounds.getTop(), stride, bitdepth, buffer);
                    if (alpha)
                    {
                        // For a mask only the alpha byte is kept, and for 8-bit input that byte is
                        // always 0xFF.
                        value &= 0xFF;
                    }
                    pixels[x + y * width] = value;
                }
            }
        }
    }

    public BitmapImage2 resampled(Region b, float dpiX, float dpiY)
    {
        // The pixel format constant is passed through as given. The loop below writes 4 bytes per
        // pixel, as blue, green, red, alpha, at (xx - b.left) * 4 along each row.
        BitmapImage2 r = new BitmapImage2(b.getWidth(), b.getHeight(), 2498570);
        r.setResolution(dpiX, dpiY);
        DecodeOptions bit = r.lockBits(new Rectangle2(0, 0, b.getWidth(), b.getHeight()), 3, r.getPixelFormat());
        byte[] data = new byte[bit.getStride() * bit.getHeight()];
        // The bitmap's bytes are read first, so any bytes the loop does not touch are written back
        // unchanged.
        MemoryAccess.readBytes(bit.getScan0(), data, 0, data.length);
        for (int xx = b.getLeft(); xx < b.getRight(); xx++)
        {
            for (int yy = b.getTop(); yy < b.getBottom(); yy++)
            {
                int px = 0;
                // Points of b outside this raster become 0, transparent black.
                if (xx >= left && xx < right && yy >= top && yy < bottom)
                {
                    px = pixels[(xx - left) + (yy - top) * width];
                }
                int index = (xx - b.getLeft()) * 4 + (yy - b.getTop()) * bit.getStride();
                data[index] = (byte)(px >> 8);
                data[index + 1] = (byte)(px >> 16);
                data[index + 2] = (byte)(px >> 24);
                data[index + 3] = (byte)(px >> 0);
            }
        }
        MemoryAccess.writeBytes(data, 0, bit.getScan0(), data.length);
        r.unlockBits(bit);
        return r;
    }

    // stores a pixel, converting linear channels back to sRGB when needed
    public void writePixel(int x, int y, float r, float g, float b, float a)
    {
        // Writes outside the bounds are dropped without notice.
        if (x >= left && y >= top && x < right && y < bottom)
        {
            int value = 0;
            // Each colour channel: below 0 gives 0 and above 1 gives 255. Otherwise, in linear
            // mode it is sRGB-encoded (12.92 times near zero, else 1.055 times the 1/2.4 power
            // minus 0.055) and scaled by 255. Example: linear 0.5 encodes to about 0.735, about
            // 187.5 before conversion.
            int red = r < 0 ? 0 : r > 1.0f ? 255
                    : ValueConverter.castToInt(Float.valueOf((linear ? r <= 0.0031308f ? 12.92f * r
                    : (float)(1.0549999475479126 * MathHelper.pow(r, 0.4166666567325592)) - 0.055f : r) * 255.0f), 13);
            int green = g < 0 ? 0 : g > 1.0f ? 255
                    : ValueConverter.castToInt(Float.valueOf((linear ? g <= 0.0031308f ? 12.92f * g
                    : (float)(1.0549999475479126 * MathHelper.pow(g, 0.4166666567325592)) - 0.055f : g) * 255.0f), 13);
            int blue = b < 0 ? 0 : b > 1.0f ? 255
                    : ValueConverter.castToInt(Float.valueOf((linear ? b <= 0.0031308f ? 12.92f * b
                    : (float)(1.0549999475479126 * MathHelper.pow(b, 0.4166666567325592)) - 0.055f : b) * 255.0f), 13);
            // Alpha is never gamma-encoded; 0.5 gives 127.5 before conversion.
            int alpha = a < 0 ? 0 : a > 1.0f ? 255 : ValueConverter.castToInt(Float.valueOf(a * 255.0f), 13);
            value |= (red << 24);
            value |= (green << 16);
            value |= (blue << 8);
            value |= (alpha);
            pixels[(x - left) + (y - top) * width] = value;
        }
    }

    public void writeRgba(int x, int y, float[] p)
    {
        if (x >= left && y >= top && x < right && y < bottom)
        {
            // Unlike writePixel, each value is clamped to 0..1 first and the clamped value is
            // encoded, so 1.0 and anything above it both reach the top of the range.
            float r = p[0];
            if (p[0] < 0)
            {
                r = 0;
            }
            else
            {
                r = p[0] > 1.0f ? 1.0f : p[0];
            }
            float g = p[1];
            if (p[1] < 0)
            {
                g = 0;
            }
            else
            {
                g = p[1] > 1.0f ? 1.0f : p[1];
            }
            float b = p[2];
            if (p[2] < 0)
            {
                b = 0;
            }
            else
            {
                b = p[2] > 1.0f ? 1.0f : p[2];
            }
            float a = p[3];
            if (p[3] < 0)
            {
                a = 0;
            }
            else
            {
                a = p[3] > 1.0f ? 1.0f : p[3];
            }
            pixels[(x - left) + (y - top) * width] = (ValueConverter.castToInt((linear ? r <= 0.0031308f ? 12.92f * r
                    : (float)(1.0549999475479126 * MathHelper.pow(r, 0.4166666567325592)) - 0.055f : r) * 255.0f, 13) << 24)
                    | (ValueConverter.castToInt((linear ? g <= 0.0031308f ? 12.92f * g
                    : (float)(1.0549999475479126 * MathHelper.pow(g, 0.4166666567325592)) - 0.055f : g) * 255.0f, 13) << 16)
                    | (ValueConverter.castToInt((linear ? b <= 0.0031308f ? 12.92f * b
                    : (float)(1.0549999475479126 * MathHelper.pow(b, 0.4166666567325592)) - 0.055f : b) * 255.0f, 13) << 8)
                    | ValueConverter.castToInt(a * 255.0f, 13);
        }
    }

    /**
     * In linear mode the sampler returns 8-bit ints; colour is decoded through gammaTable and
     * alpha is divided by 255. Otherwise the sampler's float overload fills the outputs directly.
     */
    public void readChannels(int x, int y, float[] r, float[] g, float[] b, float[] a)
    {
        if (linear)
        {
            int red = 0, green = 0, blue = 0, alpha = 0;

            int[] redOut = new int[]{red};
            int[] greenOut = new int[]{green};
            int[] blueOut = new int[]{blue};
            int[] alphaOut = new int[]{alpha};
            sampler.sample(x, y, left, top, right, bottom, width, pixels,
                    redOut, greenOut, blueOut, alphaOut);
            red = (int)redOut[0];
            green = (int)greenOut[0];
            blue = (int)blueOut[0];
            alpha = (int)alphaOut[0];

            r[0] = gammaTable[red];
            g[0] = gammaTable[green];
            b[0] = gammaTable[blue];
            a[0] = alpha / 255.0f;
        }
        else
        {
            sampler.sample(x, y, left, top, right, bottom, width, pixels, r, g, b, a);
        }
    }

    public void transformPixels(Region bounds, MethodInvoker<Integer, Float, Float> trx)
    {
        int startX = bounds.getLeft();
        int endX = bounds.getRight();
        int startY = bounds.getTop();
        int endY = bounds.getBottom();
        float[] rgba = new float[4];

        // Each pixel is read through readChannels, so in linear mode the callback sees linear
        // values, and is written through writeRgba, which clamps and re-encodes.
        for (int x = startX; x < endX; x++)
        {
            for (int y = startY; y < endY; y++)
            {
                float[] r = new float[]{rgba[0]};
                float[] g = new float[]{rgba[1]};
                float[] b = new float[]{rgba[2]};
                float[] a = new float[]{rgba[3]};
                readChannels(x, y, r, g, b, a);
                rgba[0] = r[0];
                rgba[1] = g[0];
                rgba[2] = b[0];
                rgba[3] = a[0];
                float[] values = new float[4];

                for (int ch = 0; ch < 4; ch++)
                {
                    // The callback gets the channel index 0..3 (red, green, blue, alpha) and the
                    // current value, and returns the replacement.
                    values[ch] = trx.invoke(Integer.valueOf(ch), Float.valueOf(rgba[ch])).floatValue();
                }
                writeRgba(x, y, values);
            }
        }
    }

    private int[] resampleBilinear(int[] data, int width, int height, int x_width, int y_height)
    {
        int[] dest = new int[x_width * y_height];

        // Source step per destination pixel, based on width - 1. Example: 5 wide to 10 gives a
        // step of 0.4, so destination column 3 samples source position 1.2, and dx is its distance
        // from x1.
        float xr = (float)(width - 1) / (float)x_width;
        float yr = (float)(height - 1) / (float)y_height;
        for (int y = 0, p = 0; y < y_height; y++)
        {
            for (int x = 0; x < x_width; x++)
            {
                int x1 = ValueConverter.castToInt((float)(xr * x), 13);
                int y1 = ValueConverter.castToInt((float)(yr * y), 13);

                float dx = (float)(xr * x - x1);
                float dy = (float)((float)(yr * y) - y1);
                int i1 = y1 * width + x1;
                int i2 = y1 * width + x1 + 1;
                int i3 = (y1 + 1) * width + x1;
                int i4 = (y1 + 1) * width + x1 + 1;

                int p1 = data[i1], p2 = data[i2], p3 = data[i3], p4 = data[i4];

                // Each byte lane is blended with the four bilinear weights and written back to its
                // own lane, so the packing is kept whatever the local names say.
                float b1 = (p1 & 0xFF) * (1 - dx) * (1 - dy) + (p2 & 0xFF) * dx * (1 - dy) + (p3 & 0xFF) * dy * (1 - dx) + (p4 & 0xFF) * (dx * dy);
                int a = ValueConverter.castToInt((float)((p1 >> 24 & 0xFF) * (1 - dx) * (1 - dy) + (p2 >> 24 & 0xFF) * dx * (1 - dy) + (p3 >> 24 & 0xFF) * dy * (1 - dx) + (p4 >> 24 & 0xFF) * (dx * dy)), 13);
                int r = ValueConverter.castToInt((float)((p1 >> 16 & 0xFF) * (1 - dx) * (1 - dy) + (p2 >> 16 & 0xFF) * dx * (1 - dy) + (p3 >> 16 & 0xFF) * dy * (1 - dx) + (p4 >> 16 & 0xFF) * (dx * dy)), 13);
                int g = ValueConverter.castToInt((float)((p1 >> 8 & 0xFF) * (1 - dx) * (1 - dy) + (p2 >> 8 & 0xFF) * dx * (1 - dy) + (p3 >> 8 & 0xFF) * dy * (1 - dx) + (p4 >> 8 & 0xFF) * (dx * dy)), 13);
                int b = ValueConverter.castToInt((float)b1, 13);

                dest[p++] = b | g << 8 | r << 16 | a << 24;
            }
        }
        return dest;
    }

    public void resize(float sx, float sy)
    {
        // The new size is the old size divided by the factor. left and top are divided too, and
        // right and bottom are rebuilt from them. Example: 200x100 at left 40 with factors 2
        // becomes 100x50 at left 20, right 120.
        int width = ValueConverter.castToInt((float)getWidth() / sx, 13);
        int height = ValueConverter.castToInt((float)getHeight() / sy, 13);
        // Resampling reads the old this.width and this.height, so it must run before those fields
        // are updated below.
        pixels = resampleBilinear(pixels, this.width, this.height, width, height);
        left = ValueConverter.castToInt((float)left / sx, 13);
        top = ValueConverter.castToInt((float)top / sy, 13);
        right = left + width;
        bottom = top + height;
        this.width = width;
        this.height = height;
    }

    public void translate(int sx, int sy)
    {
        // Only the bounds move; the pixel data and size stay, so the same pixels appear at the new
        // position.
        left += sx;
        right += sx;
        top += sy;
        bottom += sy;
    }
}
