/*
 * Turns a multi-stop gradient into a long uniform color table in two passes. The first samples
 * stops + 1 evenly spaced colors across the given offsets; the second fills density entries
 * between each pair of samples by linear blending, capped at maxStops entries. The first-pass
 * sample count depends on the segment count and shadeWidth.
 */
package com.aspose.tasks.private_.shading;

import com.aspose.tasks.private_.font2.Color2;

public class StopInterpolator
{
  private final int maxStops;
  private final int density;

  public StopInterpolator(int maxStops, int density)
  {
    this.maxStops = maxStops;
    this.density = density;
  }
  public Color2[] resample(Color2[] c, float[] offsets, double shadeWidth) {
    return interpolateStops(c, offsets, 
      chooseStepCount(c.length - 1, shadeWidth));
  }

  /**
   * colors is the segment count, one less than the color count; e.g. four segments with shadeWidth
   * 300 give 64 steps.
   */
  private int chooseStepCount(int colors, double shadeWidth)
  {
    if (colors == 2) {
      return 16;
    }
    if (colors == 3) {
      if (shadeWidth < 128.0D) {
        return 16;
      }
      return 64;
    }

    if (shadeWidth < 128.0D)
      return 48;
    if (shadeWidth < 512.0D) {
      return 64;
    }
    return 256;
  }

  public Color2[] interpolateStops(Color2[] from, float[] offsets, int stops) {
    // Offsets are raised in place so they never decrease, which the segment search relies on; the
    // caller's array is changed.
    makeMonotonic(offsets);
    int scaled = stops * density;
    scaled = Math.min(maxStops, scaled);
    Color2[] interpolateUniform = interpolateSegments(stops + 1, from, offsets);
    // With ColorMap's values, 64 steps times 256 would be 16384, capped to 4096, so each pair of
    // samples spans 64 entries.
    return interpolateUniform(scaled, interpolateUniform, (double) scaled / stops);
  }

  private void makeMonotonic(float[] offsets)
  {
    for (int i = 0; i < offsets.length - 1; i++)
    {
      float val = offsets[i];
      if (offsets[(i + 1)] < val)
        offsets[(i + 1)] = val;
    }
  }

  private Color2[] interpolateSegments(int stops, Color2[] from, float[] offsets)
  {
    Color2[] result = new Color2[stops];
    int prev = 0;
    for (int i = 0; i < result.length; i++)
    {
      double t = (double) i / (result.length - 1);
      // Advances to the segment whose end offset reaches t; prev only moves forward because t
      // grows with i.
      while (offsets[(prev + 1)] < t) {
        prev++;
      }

      Color2 left = from[prev];
      Color2 right = from[(prev + 1)];
      double start = offsets[prev];
      double end = offsets[(prev + 1)];
      // t becomes the fraction of the way through the current segment.
      t = (t - start) / (end - start);
      result[i] = ColorBlender.mixColors(left, right, 1.0D - t, t);
    }
    return result;
  }

  private Color2[] interpolateUniform(int stops, Color2[] from, double stepSize)
  {
    Color2[] stops2 = new Color2[stops];
    int prev = 0;
    Color2 left = from[prev];
    Color2 right = from[(prev + 1)];
    double start = 0.0D;
    for (int i = 0; i < stops2.length; i++) {
      // Moves to the next pair of samples once i passes the end of the current pair.
      if ((prev + 1) * stepSize < i) {
        prev++;
        start = prev * stepSize;
        left = from[prev];
        right = from[(prev + 1)];
      }
      double t = (i - start) / stepSize;
      stops2[i] = ColorBlender.mixColors(left, right, 1.0D - t, t);
    }
    return stops2;
  }
}
