package com.belvovio.metadata.internal.imaging.raster2.core.internal.palette;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.drawing.Color2;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.defaults.ImageDefaults;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.transforms.TransformBase;

public class ColorBlender {

    private static TransformBase forwardOrder = new TransformBase();
    private static TransformBase reverseOrder;

    static {
        forwardOrder.add(ImageDefaults.getPrimary().toTransform());
        forwardOrder.add(ImageDefaults.getSecondary().toTransform());
        reverseOrder = new TransformBase();
        reverseOrder.add(ImageDefaults.getSecondary().toTransform());
        reverseOrder.add(ImageDefaults.getPrimary().toTransform());
    }

    /**
     * Returns color as a sum of other two colors, both of which are
     * multiplied by appropriate weights summed up to one.
     *
     * @param alpha1  The alpha of color 1.
     * @param red1    The red of color 1.
     * @param green1  The green of color 1.
     * @param blue1   The blue of color 1.
     * @param alpha2  The alpha of color 2.
     * @param red2    The red of color 2.
     * @param green2  The green of color 2.
     * @param blue2   The blue of color 2.
     * @param weight1 The weight of color 1.
     * @param weight2 The weight of color 2.
     * @return The blended color.
     */
    public static Color2 blendColors(int alpha1, int red1, int green1, int blue1,
                                     int alpha2, int red2, int green2, int blue2, double weight1, double weight2) {
        // Alpha is truncated, not rounded. Each channel is divided by the result, so the output is
        // not premultiplied. Example: alphas 255 and 0 at weights 0.5 give alpha 127 and
        // firstCoeff 127.5/127, about 1.004.
        int alpha = (int) (alpha1 * weight1 + alpha2 * weight2);
        double firstCoeff = (alpha1 * weight1) / alpha;
        double secondCoeff = (alpha2 * weight2) / alpha;
        // The coefficients can exceed 1, and 0.5 is added for rounding, so a channel can pass 255.
        // makeColor clamps it.
        int red = (int) (firstCoeff * red1 + secondCoeff * red2 + 0.5);
        int green = (int) (firstCoeff * green1 + secondCoeff * green2 + 0.5);
        int blue = (int) (firstCoeff * blue1 + secondCoeff * blue2 + 0.5);
        return makeColor(alpha, red, green, blue);
    }

    /**
     * Returns color as a sum of other two colors, both of which are
     * multiplied by appropriate weights summed up to one.
     *
     * @param pixel1  The color 1.
     * @param pixel2  The color 2.
     * @param weight1 The weight of color 1.
     * @param weight2 The weight of color 2.
     * @return The blended color.
     */
    public static Color2 blendPixels(Color2 pixel1, Color2 pixel2, double weight1, double weight2) {
        // Masking with 255 keeps each channel in 0..255 whatever sign the getter's value carries.
        int alpha1 = pixel1.getA() & 255;
        int red1 = pixel1.getR() & 255;
        int green1 = pixel1.getG() & 255;
        int blue1 = pixel1.getB() & 255;
        int alpha2 = pixel2.getA() & 255;
        int red2 = pixel2.getR() & 255;
        int green2 = pixel2.getG() & 255;
        int blue2 = pixel2.getB() & 255;
        return blendColors(alpha1, red1, green1, blue1, alpha2, red2, green2, blue2, weight1, weight2);
    }

    private static int clamp(int i) {
        return Math.min(255, Math.max(0, i));
    }

    /**
     * Every component is forced into 0..255 before the color is built, because the blend can
     * overshoot either end.
     */
    private static Color2 makeColor(int alfa, int red, int green, int blue) {
        return Color2.fromComponents(clamp(alfa), clamp(red), clamp(green), clamp(blue));
    }
}
