/*
 * Mutable line-breaking state shared by a layout and its line breaker. It holds the text, font,
 * format and extents, the tab settings, the current segment bounds and line count, and a
 * first-in-first-out queue of measured ranges for the line being built.
 */
package com.belvovio.metadata.internal.graphics.engine.core.internal.textlayout;

import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.PortableFont;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.StringFormat;

import java.util.LinkedList;
import java.util.Queue;

public class AngleRange {

  public String text;
  public PortableFont font;
  public StringFormat format;

  public float extent;
  public float crossExtent;

  public boolean hasTabs;
  public float firstTabOffset;
  public float[] tabStops;
  public String lineBreak;

  public int segmentStart;
  public int segmentEnd;
  String segment;

  public int lineIndex;

  Queue<AngleRange.CacheKey> pending = new LinkedList<>();

  /**
   * Empty or reversed ranges, where start is not below end, are dropped, so each queued range
   * covers at least one char.
   */
  public void addRange(int start, int end, float length) {
    if (start < end) {
      pending.add(new AngleRange.CacheKey(start, end, length));
    }
  }

  void clear() {
    pending.clear();
  }

  public static class CacheKey {

    public int start;
    public int end;
    public float length;

    public CacheKey(int start, int end, float length) {
      this.start = start;
      this.end = end;
      this.length = length;
    }
  }
}
