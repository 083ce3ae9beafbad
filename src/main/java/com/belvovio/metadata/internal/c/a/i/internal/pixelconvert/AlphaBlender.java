package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert;

final class AlphaBlender
{

    /**
     * The fourth channel is unchanged and pixels[3] is never written; only three output slots are
     * used.
     */
    static void combineAlpha(int[] input, int[] pixels)
    {
        // Inverts each of the first three channels, scales it by the inverted fourth and rounds to nearest.
        pixels[0] = (255 - input[0]) * (255 - input[3]);
        // With input[0]=0 and input[3]=0, 65025/255 gives exactly 255.
        pixels[0] = (pixels[0] / 255) + (pixels[0] % 255 > 255 / 2 ? 1 : 0);
        pixels[1] = (255 - input[1]) * (255 - input[3]);
        pixels[1] = (pixels[1] / 255) + (pixels[1] % 255 > 255 / 2 ? 1 : 0);
        pixels[2] = (255 - input[2]) * (255 - input[3]);
        pixels[2] = (pixels[2] / 255) + (pixels[2] % 255 > 255 / 2 ? 1 : 0);
    }
}
