/*
 * Composites a rectangle of packed ARGB pixels against a white background, following the blend
 * mode and opacity in the settings record, and writes the result to the ImageSource given at
 * construction. The process method reads the input colors in row-major order. It builds an output
 * array, or reuses the input when mode 0 runs at full opacity, then hands it to saveArgb32Pixels.
 * Blend modes other than 0 and 1 produce no output, so the destination is left untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.layers.ImageInfoRecord;

public class BlendModeProcessor implements PixelProcessor {
    /**
     * Destination for the finished pixels; the processor never reads from it.
     */
    private final ImageSource writer;
    /**
     * Supplies the blend mode and the opacity, which is always read as an unsigned byte through &
     * 0xff.
     */
    private final ImageInfoRecord settings;

    public BlendModeProcessor(ImageSource writer, ImageInfoRecord settings) {
        this.writer = writer;
        this.settings = settings;
    }

    @Override
    public void process(Rectangle2 rect, int[] colors, Point2 possition, Point2 layerSize) {
        int[] newColors = null;
        int h = rect.getHeight();
        int w = rect.getWidth();
        float alphaValuePrev;
        int pixelIndex = 0;
        switch (settings.getBlendMode()) {
            case 0:
                // mix each pixel with white by the layer opacity
                if ((settings.getOpacity() & 0xff) == 255) {
                    // At full opacity every pixel would come out unchanged, so the input array
                    // itself is passed on with no new array built.
                    newColors = colors;
                } else {
                    newColors = new int[w * h];
                    // An opacity byte of 128 gives about 0.502, so a black channel becomes 255 *
                    // 127/255, which is 127, roughly half way to white.
                    float opacity = (settings.getOpacity() & 0xff) / 255f;
                    int pixelIndex1 = 0;
                    for (int i1 = 0; i1 < h; i1++) {
                        for (int j = 0; j < w; j++) {
                            float alphaValue = 0f;
                            int b = 255;
                            int g = 255;
                            int r = 255;
                            int col = colors[pixelIndex];

                            int pB = col & 0xff;
                            int pG = (col >> 8) & 0xff;
                            int pR = (col >> 16) & 0xff;
                            int pAlpha = (col >> 24) & 0xff;
                            // Each channel is interpolated between the pixel value and 255:
                            // opacity 1 keeps the pixel and opacity 0 gives pure white.
                            r = ValueConverter.doubleToByteMasked(pR * opacity + (r * (1.0 - opacity))) & 0xff;
                            g = ValueConverter.doubleToByteMasked(pG * opacity + (g * (1.0 - opacity))) & 0xff;
                            b = ValueConverter.doubleToByteMasked(pB * opacity + (b * (1.0 - opacity))) & 0xff;
                            // alphaValue starts at 0, so the result is just pAlpha scaled by
                            // opacity; for example, alpha 255 at opacity 128/255 becomes about
                            // 128.
                            alphaValue = ValueConverter.doubleToByteMasked(pAlpha * opacity + (alphaValue * (1.0 - opacity))) & 0xff;
                            int col1 = (int) alphaValue;
                            // Repacks the channels as alpha, red, green, blue from the high byte
                            // down.
                            newColors[pixelIndex1++] = col1 << 24 | r << 16 | g << 8 | b;
                            pixelIndex++;
                        }
                    }
                }
                break;
            case 1:
                // composite each pixel over white using its own alpha
                newColors = new int[w * h];
                // At full opacity the pixel's own alpha is the only weight.
                if ((settings.getOpacity() & 0xff) == 255) {
                    pixelIndex = 0;
                    int pixelIndex1 = 0;
                    for (int i1 = 0; i1 < h; i1++) {
                        for (int j = 0; j < w; j++) {
                            int b = 255;
                            int g = 255;
                            int r = 255;
                            int col = colors[pixelIndex];

                            int pB = col & 0xff;
                            int pG = (col >> 8) & 0xff;
                            int pR = (col >> 16) & 0xff;
                            int pAlpha = (col >> 24) & 0xff;
                            float alphaValue4 = 0f;
                            // With alpha 128 the weight is about 0.502, so red 200 over white
                            // becomes 200 * 0.502 + 255 * 0.498, about 227.
                            alphaValuePrev = pAlpha / 255f;
                            // Each color channel is weighted by its alpha, so the sum stays within
                            // 255.
                            r = ValueConverter.doubleToByteMasked(pR * alphaValuePrev + (1.0 - alphaValuePrev) * r) & 0xff;
                            g = ValueConverter.doubleToByteMasked(pG * alphaValuePrev + (1.0 - alphaValuePrev) * g) & 0xff;
                            b = ValueConverter.doubleToByteMasked(pB * alphaValuePrev + (1.0 - alphaValuePrev) * b) & 0xff;
                            // alphaValue4 is always 0 here, so the output alpha equals the input
                            // alpha.
                            int col4 = ValueConverter.doubleToByteMasked(pAlpha + (1.0 - alphaValuePrev) * alphaValue4) & 0xff;
                            newColors[pixelIndex1++] = col4 << 24 | r << 16 | g << 8 | b;
                            pixelIndex++;
                        }
                    }
                } else {
                    // The opacity is converted to a 0..1 factor once, before the loops.
                    float opacity = (settings.getOpacity() & 0xff) / 255f;
                    int pixelIndex1 = 0;
                    for (int i1 = 0; i1 < h; i1++) {
                        for (int j = 0; j < w; j++) {
                            float alphaValue2 = 0f;
                            int b = 255;
                            int g = 255;
                            int r = 255;
                            int col = colors[pixelIndex];

                            int pB = col & 0xff;
                            int pG = (col >> 8) & 0xff;
                            int pR = (col >> 16) & 0xff;
                            int pAlpha = (col >> 24) & 0xff;
                            // When opacity is below full, alpha is scaled by it first, so the
                            // weaker alpha lets more white through.
                            pAlpha = ValueConverter.floatToByteMasked(pAlpha * opacity) & 0xff;
                            float alphaValuePrev1 = pAlpha / 255f;

                            r = ValueConverter.doubleToByteMasked(pR * alphaValuePrev1 + (1.0 - alphaValuePrev1) * r) & 0xff;
                            g = ValueConverter.doubleToByteMasked(pG * alphaValuePrev1 + (1.0 - alphaValuePrev1) * g) & 0xff;
                            b = ValueConverter.doubleToByteMasked(pB * alphaValuePrev1 + (1.0 - alphaValuePrev1) * b) & 0xff;
                            // alphaValue2 starts at 0, so the stored alpha is the opacity-scaled
                            // alpha computed above.
                            alphaValue2 = ValueConverter.doubleToByteMasked(pAlpha + (1.0 - alphaValuePrev1) * alphaValue2) & 0xff;
                            int col2 = (int) alphaValue2;
                            newColors[pixelIndex1++] = col2 << 24 | r << 16 | g << 8 | b;
                            pixelIndex++;
                        }
                    }
                }
                break;
        }
        // Only modes 0 and 1 assign newColors; for any other mode the write is skipped.
        if (newColors != null) {
            writer.saveArgb32Pixels(rect, newColors);
        }
    }
}
