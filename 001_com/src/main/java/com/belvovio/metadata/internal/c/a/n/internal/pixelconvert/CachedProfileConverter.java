/*
 * Converts rows of byte pixels between color spaces through an ICC color transform built from a
 * source profile and a destination profile. The constructor adds the source profile first and the
 * destination profile second, and swaps in a default profile for either stream that raises
 * ColorProfileException. convertRow scales each component byte to 0..1 and passes one pixel at a
 * time through the shared transform. It then scales the results back to bytes. A dictionary keyed
 * by component values lets convertCached reuse a stored result when the same input comes up again.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.arrays2.ObjectUtils;
import com.belvovio.metadata.internal.core.imaging.net.internal.colormanagement.ColorProfileException;
import com.belvovio.metadata.internal.core.imaging.net.internal.colormanagement.ColorTransform;
import com.belvovio.metadata.internal.core.imaging.net.internal.colormanagement.IccColorTransform;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ArrayUtils;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.DefaultProfiles;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.SubStream;
import com.belvovio.metadata.internal.core.imaging.net.system.collections.Generic.Dictionary;

public class CachedProfileConverter extends PixelConverter {
  /**
   * Maps a pixel's input components to the output components computed for them; only convertCached
   * reads or fills it.
   */
  private Dictionary<DoubleArrayKey, double[]> cache = new Dictionary<DoubleArrayKey, double[]>();
  /**
   * Created once in the constructor and used for every pixel of every row.
   */
  protected ColorTransform converter;

  public CachedProfileConverter(int lineSize, int bitsPerValue, int sourceBitsPerPixel, ColorFormat sourceFormat,
                                ByteSink destinationFormat, ColorFormat componentsFormat, int pixelSize,
                                SubStream sourceIcc, SubStream destIcc) {
    super(lineSize, bitsPerValue, sourceBitsPerPixel, sourceFormat, destinationFormat.toColorFormat(), componentsFormat, pixelSize);
    converter = new IccColorTransform();
    // Unreadable profiles fall back to the built-in defaults
    try {
      // Added before the destination profile, and the two try blocks keep that order even when a
      // fallback profile is used.
      converter.addProfile(sourceIcc.getBaseStream());
    }
    catch (ColorProfileException ex) {
      converter.addProfile(DefaultProfiles.getDefaultSource().getStream());
    }
    try {
      converter.addProfile(destIcc.getBaseStream());
    }
    catch (ColorProfileException ex) {
      converter.addProfile(DefaultProfiles.getDefaultDestination().getStream());
    }
  }

  @Override
  protected void convertRow(byte[] source, int sourceOffset, int sourceRowOffset, int sourceRowSize, int y,
                            byte[] output, int destOffset, int destRowOffset) {
    // The counts come from the formats given to the base constructor; for example, 3 in and 4 out
    // means three bytes are read and four written per pixel.
    int inSampleCount = inputColorFormat.getComponentCount();
    int outSampleCount = outputColorFormat.getComponentCount();
    for (int x = 0; x < y; x++) {
      int p = sourceOffset + sourceLineSize * x;
      int o = x * destRowOffset + destOffset;

      // Both arrays are allocated once per row and reused for each pixel in it, so each transform
      // call overwrites the previous results.
      double[] input = new double[inSampleCount];
      double[] outputSamples = new double[outSampleCount];
      int sp = p;

      for (int k = 0; k < sourceRowSize; k++) {
        for (int i = 0; i < inSampleCount; i++) {
          // Masking with 255 reads the byte as unsigned, so byte 200 becomes 200 / 255, about
          // 0.784, rather than a negative value.
          input[i] = (source[sp++] & 255) / 255.0;
        }
        converter.transform(input, outputSamples);
        for (int i = 0; i < outSampleCount; i++) {
          // The cast truncates toward zero, so a result of 0.5 gives 127.5 and is stored as 127.
          output[o++] = (byte)(outputSamples[i] * 255);
        }
      }
    }
  }

  private void convertCached(double[] input, double[] output) {
    DoubleArrayKey k = new DoubleArrayKey(input);
    double[][] val = {null};
    // The one-element array acts as an out-parameter that tryGetValue fills when the key is
    // present.
    boolean b = cache.tryGetValue(k, val);
    double[] cached = val[0];
    if (b) {
      System.arraycopy(cached, 0, output, 0, cached.length);
    }
    else {
      converter.transform(input, output);
      // Stores the result under the new key, so the next identical input takes the branch above
      // instead of calling the transform.
      cache.set_Item(k, ArrayUtils.copyOf(output));
    }
  }

  /**
   * Wraps a component array so it can serve as a dictionary key, with equality and hashing based
   * on the elements' 64-bit patterns rather than on array identity.
   */
  static class DoubleArrayKey {
    private double[] values;

    public DoubleArrayKey(double[] values) {
      this.values = ArrayUtils.copyOf(values);
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null || ObjectUtils.getType(this) != ObjectUtils.getType(obj)) return false;
      DoubleArrayKey other = (DoubleArrayKey)obj;
      return valuesEqual(this.values, other.values);
    }

    @Override
    public int hashCode() {
      return hashValues(values);
    }

    public static int hashValues(double[] values) {
      if (values == null)
        return 0;
      // Starts at 1 and folds each element's 64-bit pattern into 32 bits by XOR of its halves, so
      // an empty array hashes to 1 while null hashes to 0.
      int result = 1;
      for (int i = 0; i < values.length; i++) {
        long l = com.belvovio.metadata.internal.arrays2.BitConverter.doubleToInt64Bits(values[i]);
        result = 31 * result + (int)(l ^ (l >> 32));
      }
      return result;
    }

    public static boolean valuesEqual(double[] values, double[] values2) {
      if (values == values2)
        return true;
      if ((values == null) || (values2 == null))
        return false;
      if (values.length != values2.length)
        return false;
      for (int i = 0; i < values.length; i++) {
        if (com.belvovio.metadata.internal.arrays2.BitConverter.doubleToInt64Bits(values[i]) != com.belvovio.metadata
          .internal.core.imaging.net.internal.arrays2.BitConverter.doubleToInt64Bits(values2[i]))
          return false;
      }
      return true;
    }
  }
}
