/*
 * Splits the text once through StringUtils.splitLines and hands the pieces out in order, using a
 * cursor that starts at zero. toIterable exposes the whole array whatever the cursor position is.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reading;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;

public class WordIterator {
  private final String[] words;
  private int index;

  public WordIterator(final String text) {
    if (StringHelper.isNullOrEmpty(text)) {
      throw new ArgumentException("text");
    } else {
      this.words = StringUtils.splitLines(text);
    }
  }

  public final Enumerable<String> toIterable() {
    return SystemArray.asList(words);
  }

  public final boolean hasNext() {
    return this.index < words.length;
  }

  /**
   * Callers must check hasNext first, because past the end the array access throws
   * ArrayIndexOutOfBoundsException.
   */
  public final String next() {
    return words[this.index++];
  }
}
