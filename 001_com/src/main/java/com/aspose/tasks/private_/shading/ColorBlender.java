/*
 * Blends two ARGB colors by two weights, scaling each color's channels by its alpha times its
 * weight so a more transparent end pulls the result less, then clamping every channel to 0..255.
 * mixColors unpacks Color2 values into channels and passes them to blendChannels, which the ramp
 * and stop builders call.
 */
package com.aspose.tasks.private_.shading;

import com.aspose.tasks.private_.color.ColorManager;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.transform.ColorTransform;

public class ColorBlender
{
  private static ColorTransform forwardPalette = new ColorTransform();

  private static ColorTransform reversePalette;

  public static Color2 blendChannels(int argb1, int r1, int g1, int b1, int argb2, int r2, int g2, int b2, double c1, double c2)
  {
    // alpha-weighted average of the color channels
    int a = (int)(argb1 * c1 + argb2 * c2);
    // Example: alphas 255 and 0 with weights 0.5 each give a = 127, k1 about 1.004 and k2 = 0, so
    // the result takes color 1's channels at alpha 127.
    double k1 = (argb1 * c1) / a;
    double k2 = (argb2 * c2) / a;
    return fromRgba(a, (int)(k1 * r1 + k2 * r2 + 0.5D), (int)(k1 * g1 + k2 * g2 + 0.5D), (int)(k1 * b1 + k2 * b2 + 0.5D));
  }

  public static Color2 mixColors(Color2 c1, Color2 c2, double d1, double d2) {
    int argb1 = c1.getA() & 0xFF;
    int r1 = c1.getR() & 0xFF;
    int g1 = c1.getG() & 0xFF;
    int b1 = c1.getB() & 0xFF;
    int argb2 = c2.getA() & 0xFF;
    int r2 = c2.getR() & 0xFF;
    int g2 = c2.getG() & 0xFF;
    int b2 = c2.getB() & 0xFF;
    return blendChannels(argb1, r1, g1, b1, argb2, r2, g2, b2, d1, d2);
  }

  private static int clamp(int channel) {
    return Math.min(255, Math.max(0, channel));
  }

  private static Color2 fromRgba(int a, int r, int g, int b) {
    return Color2.fromArgb(clamp(a), clamp(r), 
      clamp(g), clamp(b));
  }

  /**
   * Runs when the class is first initialized, after forwardPalette's initializer, adding the
   * source and target profiles in one order to forwardPalette and in the opposite order to
   * reversePalette.
   */
  static
  {
    forwardPalette.addProfile(ColorManager.getSourceSpace().getProfile());
    forwardPalette.addProfile(ColorManager.getTargetSpace().getProfile());

    reversePalette = new ColorTransform();
    reversePalette.addProfile(ColorManager.getTargetSpace().getProfile());
    reversePalette.addProfile(ColorManager.getSourceSpace().getProfile());
  }
}
