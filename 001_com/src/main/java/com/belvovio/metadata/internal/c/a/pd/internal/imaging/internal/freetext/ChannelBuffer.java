/*
 * Stores one 8-bit channel as a row-major byte array sized to its bounds, and can refill that
 * array by bilinearly resampling another byte array from its old size to the current one. The
 * bounds are set only in the constructor, so resize always targets the constructor's width and
 * height.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public final class ChannelBuffer {

    /**
     * Row-major, width times height bytes; getPixels hands out this same array, and setPixels
     * stores the given one with no size check.
     */
    private byte[] pixels;


    public final byte[] getPixels()
    {
        return pixels;
    }


    public final void setPixels(byte[] value)
    {
        pixels = value;
    }

    /**
     * The index bounds.
     */
    private Rectangle2 bounds = new Rectangle2();

    public final Rectangle2 getBounds() {
        return bounds.Clone();
    }

    private void setBounds(Rectangle2 value) {
        bounds = value.Clone();
    }

    public ChannelBuffer(int width, int height)
    {
        setBounds(new Rectangle2(0, 0, width, height));
        pixels = new byte[getBounds().getWidth() * getBounds().getHeight()];
    }

    // bilinear resampling of the channel pixels
    private static byte[] resample(byte[] pixels, int originalWidth, int originalHeight, int newWidth, int newHeight)
    {
        byte[] newCachedPixels = new byte[newWidth * newHeight];

        // The scales use the original size minus one so the top-left sample never passes the last
        // pixel; for example, an original width of 5 and a new width of 2 give a scale of 2.0,
        // which samples columns 0 and 2.
        float xScale = (float)(originalWidth - 1) / newWidth;
        float yScale = (float)(originalHeight - 1) / newHeight;

        int counter = 0;
        for (int y = 0; y < newHeight; ++y)
        {
            for (int x = 0; x < newWidth; ++x)
            {
                int xl = ValueConverter.floatToInt(xScale * x);
                int yl = ValueConverter.floatToInt(yScale * y);
                float xWeight = xScale * x - xl;
                float yWeight = yScale * y - yl;
                int pi = yl * originalWidth + xl;
                // A source one pixel wide or tall has no right or lower neighbour; reuse the same pixel.
                int xr = xl + 1 < originalWidth ? 1 : 0;
                int yd = yl + 1 < originalHeight ? originalWidth : 0;

                // Each neighbour is shifted into [-0.5, 0.5] and weighted. The four weights sum to
                // one, so adding 0.5 back and multiplying by 255 gives the plain bilinear mix,
                // which is clamped to [0, 255] before it is stored.
                double lightLevel = (((pixels[pi] & 0xFF) / 255.0) - 0.5) * (1.0f - xWeight) * (1.0f - yWeight) +
                        (((pixels[pi + xr] & 0xFF) / 255.0) - 0.5) * xWeight * (1.0f - yWeight) +
                        (((pixels[pi + yd] & 0xFF) / 255.0) - 0.5) * yWeight * (1.0f - xWeight) +
                        (((pixels[pi + yd + xr] & 0xFF) / 255.0) - 0.5) * (xWeight * yWeight);

                newCachedPixels[counter++] = ValueConverter.doubleToByteMasked(MathUtils.max(0.0, MathUtils.min(255.0, (lightLevel + 0.5) * 255.0)));
            }
        }

        return newCachedPixels;
    }

    public final void resize(Rectangle2 previousBounds, byte[] previousPixels)
    {

        Rectangle2 newBounds = getBounds();

        // previousPixels must hold at least previousBounds width times height bytes.
        pixels = resample(previousPixels, previousBounds.getWidth(), previousBounds.getHeight(), newBounds.getWidth(), newBounds.getHeight());
    }
}
