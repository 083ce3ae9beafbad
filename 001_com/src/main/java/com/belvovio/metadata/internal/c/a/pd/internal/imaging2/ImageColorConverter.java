/*
 * Recolors a bitmap by drawing it through a color matrix into a new bitmap with the same size and
 * resolution. A ColorAdjustment selects a color mode (unchanged, grayscale, or grayscale with
 * gamma 0.5) and a brightness/contrast pass, and the two run in an order that depends on the mode.
 * Each drawing step disposes its input, so a caller must treat the bitmap it passed as consumed
 * unless that same object comes back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Applies color and brightness/contrast transformations to decoded raster images.
 */
public class ImageColorConverter {
    public static BitmapImage2 applyColorAdjustment(BitmapImage2 source, ColorAdjustment adjustment) {
        if (mathBuilder.isSameSize(source.getWidth13(), source.getHeight13())) {
            return source;
        }
        // Mode 2 runs brightness/contrast before its gamma pass, while other modes convert color
        // first. When both steps draw, the second one disposes the intermediate bitmap.
        if (adjustment.getType() == 2) {
            return applyColorMode(applyBrightnessContrast(source, adjustment.getThreshold(), adjustment.getAmount()), adjustment.getType());
        }
        return applyBrightnessContrast(applyColorMode(source, adjustment.getType()), adjustment.getThreshold(), adjustment.getAmount());
    }

    private static BitmapImage2 applyColorMode(BitmapImage2 source, int type) {
        switch (type) {
            case 0:
                return source;
            case 1: {
                RenderHints renderHints = new RenderHints();
                renderHints.setColorMatrix(createGrayscaleMatrix());
                return applyColorTransform(source, renderHints);
            }
            case 2: {
                RenderHints renderHints = new RenderHints();
                renderHints.setColorMatrix(createGrayscaleMatrix());
                renderHints.setGamma(0.5F);
                return applyColorTransform(source, renderHints);
            }
            default:
                throw new InvalidOperationException2("Unknown color mode.");
        }
    }

    private static BitmapImage2 applyBrightnessContrast(BitmapImage2 source, float threshold, float amount) {
        // Both values within 0.01 of 0.5 mean factor 1 and bias 0, an identity matrix, so the draw
        // is skipped. The ColorAdjustment() defaults land here.
        if (ColorAdjustment.isThresholdNeutral(amount) && ColorAdjustment.isAmountNeutral(threshold)) {
            return source;
        }
        RenderHints renderHints = new RenderHints();
        renderHints.setColorMatrix(createBrightnessContrastMatrix(threshold, amount));
        return applyColorTransform(source, renderHints);
    }

    private static BitmapImage2 applyColorTransform(BitmapImage2 source, RenderHints hints) {
        BitmapImage2 result = new BitmapImage2(source.getWidth13(), source.getHeight13());
        result.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());
        GraphicsContext graphics = mathBuilder.createGraphics(result);
        try {
            graphics.fillPieOptions(source, new Rectangle2(0, 0, source.getWidth13(), source.getHeight13()), 0, 0, source.getWidth13(), source.getHeight13(), 2, hints);
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
        // Disposal happens only after the pixels have been drawn into the result, which is why the
        // caller always receives a new object.
        source.dispose();
        return result;
    }

    private static ColorMatrix createBrightnessContrastMatrix(float threshold, float amount) {
        float factor;
        // Below 0.5 the factor rises linearly (0.25 gives 0.5), and above 0.99 it is pinned at
        // 500. In between it follows a tangent curve capped at 500: 0.5 gives 1.1·tan(0)+1 = 1,
        // and 0.75 gives 1.1·1+1 = 2.1.
        if (threshold < 0.5f) {
            factor = threshold * 2f;
        } else if (threshold > 0.99f) {
            factor = 500f;
        } else {
            factor = MathHelper.min(1.1f * (float) MathHelper.tan(Math.PI * (threshold - 0.5f)) + 1f, 500f);
        }
        // With amount 0.5 and factor 2.1 the bias is 2.1·(−0.5)+0.5 = −0.55. The fifth row adds it
        // to red, green and blue while the diagonal scales them and alpha stays at 1.
        float bias = factor * (amount - 1f) + amount;
        float[][] matrixArray = {
                {factor, 0f, 0f, 0f, 0f},
                {0f, factor, 0f, 0f, 0f},
                {0f, 0f, factor, 0f, 0f},
                {0f, 0f, 0f, 1f, 0f},
                {bias, bias, bias, 0f, 1f}
        };
        return new ColorMatrix(matrixArray);
    }

    private static ColorMatrix createGrayscaleMatrix() {
        // The first three columns share the weights 0.3, 0.59 and 0.11 for red, green and blue
        // input, so all three color outputs get the same weighted sum.
        float[][] matrixArray = {
                {0.3f, 0.3f, 0.3f, 0f, 0f},
                {0.59f, 0.59f, 0.59f, 0f, 0f},
                {0.11f, 0.11f, 0.11f, 0f, 0f},
                {0f, 0f, 0f, 1f, 0f},
                {0.001f, 0.001f, 0.001f, 0.001f, 0.001f}
        };
        return new ColorMatrix(matrixArray);
    }
}
