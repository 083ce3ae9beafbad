/*
 * Wraps an ImageSource so pixels can be read and written by coordinates, with every getPixel and
 * setPixel call going straight to the source. initBuffer must be called first to load the width,
 * height and bit depth. Until then getWidth and getHeight return 0.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.core.api.common.system.base.drawing.ImageSource;

class PixelBuffer {

    private ImageSource source = null;

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    private boolean dirty = false;
    private int bitsPerPixel;


    public PixelBuffer(ImageSource source) {
        this.source = source;
    }

    public void initBuffer() {
        width = source.getWidth();
        height = source.getHeight();

        bitsPerPixel = ImageSource.getBitsPerPixel(source.getPixelFormat());

        // Only depths of 1, 3 or 4 whole bytes per pixel are accepted; any other depth throws
        // before anything is allocated.
        if (bitsPerPixel != 8 && bitsPerPixel != 24 && bitsPerPixel != 32) {
            throw new IllegalArgumentException("Only 8, 24 and 32 bpp images are supported.");
        }

        // The size is the pixel count times the bytes per pixel, so 10 by 4 pixels at 24 bpp gives
        // 40 * 3 = 120 bytes.
        pixels = new byte[(width * height) * (bitsPerPixel / 8)];
    }

    public void flush() {

    }

    public Color2 getPixel(int x, int y) {
            return source.getPixel(x, y);
    }

    public void setPixel(int x, int y, Color2 color) {
        // Marks the buffer as modified before forwarding the write.
        dirty = true;
        source.setPixel(x, y, color);
    }

    public void setPixelArgb(int x, int y, int alpha, int red, int green, int blue)
    {
        dirty = true;
        source.setPixel(x, y, Color2.fromArgb(alpha, red, green, blue));


    }

    private int width;
    private int height;
    private byte[] pixels;
}
