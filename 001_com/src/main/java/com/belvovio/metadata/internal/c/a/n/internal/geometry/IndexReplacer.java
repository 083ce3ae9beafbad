/*
 * Wraps another PartialPixelLoader. Each call rewrites the index array in place, turning the
 * matched value and 0 into the replacement, then passes the converted bounds and points to the
 * inner loader.
 */
package com.belvovio.metadata.internal.c.a.n.internal.geometry;

import com.belvovio.metadata.internal.core.runtime.dotnet.internal.loaders.PartialPixelLoader;

public class IndexReplacer implements PartialPixelLoader {
  private final int match;
  private final int replacement;
  private final PartialPixelLoader inner;

  public IndexReplacer(int match, int replacement, PartialPixelLoader inner) {
    this.match = match;
    this.replacement = replacement;
    this.inner = inner;
  }

  @Override
  public void process(ByteSink bounds, int[] indexes, PixelBuffer start, PixelBuffer end) {
    // remap the matched index and index 0 to the replacement
    for (int index = 0; index < indexes.length; index++) {
        // With match 5 and replacement 9, [0, 5, 3] becomes [9, 9, 3], and the caller sees the
        // change in its own array.
        if (indexes[index] == match || indexes[index] == 0) {
            indexes[index] = replacement;
        }
    }
    inner.process(bounds.convert(), indexes, start.convert(), end.convert());
  }
}
