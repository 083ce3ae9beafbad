package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

/**
 * Converts RGB555 pixels into two output bytes per pixel: a gray value followed by an opaque alpha
 * byte.
 */
class Rgb16ToGrayConverter extends PixelConverter
{
    private static final int bytesPerPixel = 2;

    @Override
    protected void convertRow(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        // A single components holder is reused for every pixel so the loop does not allocate.
        Rgb16Codec.ColorComponents colorComponents = new Rgb16Codec.ColorComponents();
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curDestOffset = destOffset + heightIdx * destStride;
            int curSrcOffset = 0;
            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                int row = startRow + (heightIdx * this.lineSize);
                // combine two source bytes to get RGB555 value (skip leftmost bit)
                int val = (srcData[row + curSrcOffset] & 0xFF) | ((srcData[row + curSrcOffset + 1] & 0xFF) << 8);
                // The unpacked channels are weighted directly, so the gray value is only in 0..255
                // if unpackRgb555 returns 8-bit channels.
                Rgb16Codec.unpackRgb555(val, colorComponents);

                // Luminance, assuming sRGB (D65): 0.2126*R + 0.7152*G + 0.0722*B
                int lum = 2126 * colorComponents.red + 7152 * colorComponents.green + 722 * colorComponents.blue;
                // round to nearest
                lum = (lum / 10000) + ((lum % 10000 >= 5000) ? 1 : 0);

                // Store grayscale value in first byte
                destData[curDestOffset++] = (byte) (lum);
                // Store alpha byte
                destData[curDestOffset++] = (byte) 0xff;
                // Each source pixel is two bytes wide.
                curSrcOffset += 2;
            }
        }


    }
}
