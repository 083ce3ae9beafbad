/*
 * A pixel sink that takes a rectangle of packed ARGB ints (alpha in bits 24–31, then red, green
 * and blue), reworks them by the brush record's style and alpha, and writes the result to the
 * target AlphaImage. The background used in every blend is fixed: white colour channels with alpha
 * 0. Style 0 fades the source toward that background by the record's alpha. Style 1 composites
 * each pixel's colour over white by its own alpha, after first scaling all four channels by the
 * record's alpha when that alpha is below 255. Any other style writes nothing.
 */
package com.belvovio.metadata.internal.devicestate;

import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emf.records.EmfBrushRecord;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;

public class AlphaBlendFilter implements IntPixelSink {

    /**
     * The target receives each processed rectangle. The header supplies the style and the constant
     * alpha read on every write call.
     */
    private final AlphaImage target;

    private final EmfBrushRecord header;

    public AlphaBlendFilter(AlphaImage writable, EmfBrushRecord EmfBrushRecord) {
        this.target = writable;
        this.header = EmfBrushRecord;
    }

    @Override
    public void write(Rectangle2 rect, int[] data, Point2 min, Point2 max) {
        int[] pixelBuffer = null;
        int rectHeight = rect.getHeight();
        int rectWidth = rect.getWidth();
        switch (this.header.getStyle()) {
            case 0:
                int alpha = this.header.getAlpha() & 0xFF;
                int pixelCount = rectHeight * rectWidth;
                // At full alpha the caller's own array goes to the target as is, with no copy.
                // Later changes the caller makes to data are shared with whatever the target
                // keeps.
                if (alpha == 255) {
                    pixelBuffer = data;
                    break;
                } else {
                    pixelBuffer = new int[pixelCount];
                    // Constant blend weight for every pixel. For example, alpha 128 gives 128/255
                    // ≈ 0.502.
                    float alphaAdjustment = (this.header.getAlpha() & 0x000000FF) / 255.0f;
                    int pixelIndex = 0;

                    for (int y = 0; y < rectHeight; y++) {
                        for (int x = 0; x < rectWidth; x++) {
                            int backgroundBlue = 255;
                            int backgroundGreen = 255;
                            int backgroundRed = 255;
                            int backgroundAlpha = 0;

                            int pixel = data[pixelIndex];
                            int blue = pixel & 0xFF;
                            int green = (pixel >> 8) & 0xFF;
                            int red = (pixel >> 16) & 0xFF;
                            int alphaValue = (pixel >> 24) & 0xFF;

                            // Linear mix with the fixed background. With weight 0.502 and source
                            // red 200: 200*0.502 + 255*0.498 ≈ 227. A source alpha of 255 becomes
                            // about 128, because the background alpha is 0.
                            double blendedRed = (red * alphaAdjustment) + (backgroundRed * (1.0 - alphaAdjustment));
                            double blendedGreen = (green * alphaAdjustment) + (backgroundGreen * (1.0 - alphaAdjustment));
                            double blendedBlue = (blue * alphaAdjustment) + (backgroundBlue * (1.0 - alphaAdjustment));
                            double blendedAlpha = (alphaValue * alphaAdjustment) + (backgroundAlpha * (1.0 - alphaAdjustment));

                            // doubleToUnsignedByte brings each channel back to a byte, and the
                            // mask keeps it in 0–255 before it is packed.
                            int finalRed = ObjectConverter.doubleToUnsignedByte(blendedRed) & 0xFF;
                            int finalGreen = ObjectConverter.doubleToUnsignedByte(blendedGreen) & 0xFF;
                            int finalBlue = ObjectConverter.doubleToUnsignedByte(blendedBlue) & 0xFF;
                            int finalAlpha = ObjectConverter.doubleToUnsignedByte(blendedAlpha) & 0xFF;

                            pixelBuffer[pixelIndex] = (finalAlpha << 24) | (finalRed << 16) | (finalGreen << 8) | finalBlue;
                            pixelIndex++;
                        }
                    }
                    break;
                }
            case 1:
                // Style 1 always builds a new buffer, so the caller's array is never handed on in
                // this branch.
                pixelBuffer = new int[rectHeight * rectWidth];
                int opacity = this.header.getAlpha() & 0xFF;
                int pixelIndex = 0;

                if (opacity == 255) {
                    for (int y = 0; y < rectHeight; y++) {
                        for (int x = 0; x < rectWidth; x++) {
                            int bgBlue = 255;
                            int bgGreen = 255;
                            int bgRed = 255;
                            int bgAlpha = 0;

                            int pixelColor = data[pixelIndex];
                            int pixelBlue = pixelColor & 0xFF;
                            int pixelGreen = (pixelColor >> 8) & 0xFF;
                            int pixelRed = (pixelColor >> 16) & 0xFF;
                            int pixelAlpha = (pixelColor >> 24) & 0xFF;

                            // Here the weight is the pixel's own alpha, while the colour channels
                            // are added unscaled. For example, red 100 at alpha 128 gives 100 + (1
                            // − 0.502)*255 ≈ 227, and alpha stays 128.
                            float blendFactor = pixelAlpha / 255.0f;

                            double blendedBlue = pixelBlue + (1.0 - blendFactor) * bgBlue;
                            int resultBlue = ObjectConverter.doubleToUnsignedByte(blendedBlue) & 0xFF;

                            double blendedGreen = pixelGreen + (1.0 - blendFactor) * bgGreen;
                            int resultGreen = ObjectConverter.doubleToUnsignedByte(blendedGreen) & 0xFF;

                            double blendedRed = pixelRed + (1.0 - blendFactor) * bgRed;
                            int resultRed = ObjectConverter.doubleToUnsignedByte(blendedRed) & 0xFF;

                            double blendedAlpha = pixelAlpha + (1.0 - blendFactor) * bgAlpha;
                            int resultAlpha = ObjectConverter.doubleToUnsignedByte(blendedAlpha) & 0xFF;

                            pixelBuffer[pixelIndex] = (resultAlpha << 24) | (resultRed << 16) | (resultGreen << 8) | resultBlue;
                            ++pixelIndex;
                        }
                    }
                    break;
                }
                else {
                    int blendOpacity = this.header.getAlpha() & 0xFF;
                    // Below full opacity the record's alpha first scales all four channels of the
                    // pixel. The compositing then uses the scaled alpha. For example, opacity 128
                    // turns red 200 at alpha 255 into red ≈ 100 at alpha 128, which then becomes
                    // 100 + 0.498*255 ≈ 227.
                    float alphaBlend = blendOpacity / 255.0f;
                    int pixelIndex2 = 0;

                    for (int y = 0; y < rectHeight; y++) {
                        for (int x = 0; x < rectWidth; x++) {
                            int bgBlue = 255;
                            int bgGreen = 255;
                            int bgRed = 255;
                            int bgAlpha = 0;

                            int pixelColor2 = data[pixelIndex2];
                            int pixelBlue2 = pixelColor2 & 0xFF;
                            int pixelGreen2 = (pixelColor2 >> 8) & 0xFF;
                            int pixelRed2 = (pixelColor2 >> 16) & 0xFF;
                            int pixelAlpha2 = (pixelColor2 >> 24) & 0xFF;

                            double scaledAlpha = pixelAlpha2 * alphaBlend;
                            int finalAlpha = ObjectConverter.doubleToUnsignedByte(scaledAlpha) & 0xFF;

                            double scaledBlue = pixelBlue2 * alphaBlend;
                            int finalBlue = ObjectConverter.doubleToUnsignedByte(scaledBlue) & 0xFF;

                            double scaledGreen = pixelGreen2 * alphaBlend;
                            int finalGreen = ObjectConverter.doubleToUnsignedByte(scaledGreen) & 0xFF;

                            double scaledRed = pixelRed2 * alphaBlend;
                            int finalRed = ObjectConverter.doubleToUnsignedByte(scaledRed) & 0xFF;

                            int scaledAlpha2 = finalAlpha;
                            float finalAlphaFactor = scaledAlpha2 / 255.0f;

                            double blendedBlue = finalBlue + (1.0 - finalAlphaFactor) * bgBlue;
                            int resultBlue = ObjectConverter.doubleToUnsignedByte(blendedBlue) & 0xFF;

                            double blendedGreen = finalGreen + (1.0 - finalAlphaFactor) * bgGreen;
                            int resultGreen = ObjectConverter.doubleToUnsignedByte(blendedGreen) & 0xFF;

                            double blendedRed = finalRed + (1.0 - finalAlphaFactor) * bgRed;
                            int resultRed = ObjectConverter.doubleToUnsignedByte(blendedRed) & 0xFF;

                            double blendedAlpha = finalAlpha + (1.0 - finalAlphaFactor) * bgAlpha;
                            int resultAlpha = ObjectConverter.doubleToUnsignedByte(blendedAlpha) & 0xFF;

                            pixelBuffer[pixelIndex2] = (resultAlpha << 24) | (resultRed << 16) | (resultGreen << 8) | resultBlue;
                            ++pixelIndex2;
                        }
                    }
                    break;
                }
        }
        // The buffer stays null for styles other than 0 and 1, and in that case the target is left
        // untouched.
        if (pixelBuffer != null)
            this.target.writePixels(rect, pixelBuffer);
    }
}
