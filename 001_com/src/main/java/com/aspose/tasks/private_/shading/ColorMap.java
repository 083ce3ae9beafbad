/*
 * Precomputes a table of gradient colors once and samples it by a position in 0..1, applying gamma
 * encoding on request.
 */
package com.aspose.tasks.private_.shading;

import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.gradient.ColorBlend;
import com.aspose.tasks.private_.graphics.GraphicsUnits;

public class ColorMap
{
  private final Color2[] stops;
  private final boolean gammaCorrected;

  public ColorMap(double shadeWidth, ColorBlend gradient, boolean gammaCorrected)
  {
    Color2[] c = gradient.getColors();
    // Exactly two colors use a 256-entry two-color ramp; more colors are resampled with a step
    // count that depends on shadeWidth.
    if (c.length - 1 == 1) {
      RampBuilder builder = new RampBuilder(256);
      stops = builder.createRamp(c[0], c[1]);
    } else {
      StopInterpolator builder = new StopInterpolator(4096, 256);
      stops = builder.resample(c, gradient.getPositions(), shadeWidth);
    }
    this.gammaCorrected = gammaCorrected;
  }

  public Color2 sample(double position) {
    position = Math.max(Math.min(position, 1.0D), 0.0D);
    // The clamped position picks the nearest entry, e.g. 0.5 on 256 entries rounds 127.5 to index
    // 128.
    Color2 color = stops[((int)Math.round(position * (stops.length - 1)))];
    if (gammaCorrected) {
      // exponent 1 / 2.2
      int c = GraphicsUnits.gammaEncodeArgb(color.toArgb(), 0.45454545454545453D);

      color = Color2.fromArgb(c);
    }
    return color;
  }
}
