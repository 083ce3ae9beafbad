package com.belvovio.metadata.internal.c.a.cd.internal.palettepacking;

/**
 * Converts BGRA pixels into a gray byte followed by the source alpha byte, two output bytes per
 * pixel.
 */
class Bgr32ToGrayAlphaConverter extends PixelConverter
{

    @Override
    protected void convertRow(byte[] srcData, int startRow, int rowsToCopy, int width, int height, byte[] destData, int destOffset, final int destStride)
    {
        for (int heightIdx = 0; heightIdx < height; heightIdx++)
        {
            int curSrcOffset = startRow + heightIdx * this.lineSize;
            int curDestOffset = destOffset + heightIdx * destStride;
            for (int widthIdx = 0; widthIdx < width; widthIdx++)
            {
                // 0 - blue
                // 1 - green
                // 2 - red
                // 3 - alpha

                //Read bytes from current position in stream source
                byte b = srcData[curSrcOffset++];
                byte g = srcData[curSrcOffset++];
                byte r = srcData[curSrcOffset++];
                byte alpha = srcData[curSrcOffset++];

                // Luminance, assuming sRGB (D65): 0.2126*R + 0.7152*G + 0.0722*B
                int l = (2126 * (r & 255) + 7152 * (g & 255) + 722 * (b & 255));
                // round to nearest
                l = (l /  10000) + ((l % 10000 >= 5000) ? 1 : 0);

                // gray value followed by alpha
                destData[curDestOffset++] = (byte) (l);
                destData[curDestOffset++] = (byte) (alpha);
            }
        }
    }
}
