/*
 * Mutable holder for the counters of an RLE scan plus a list of MemoryStream segments. Width,
 * height and capacity are fixed at construction, while the other counters are set freely by
 * callers.
 */
package com.belvovio.metadata.internal.imaging.internal.pixelformat;

import com.belvovio.metadata.internal.core.lib.imaging.system.collections.Generic.ObjectList;

public class RleScanState
{
  private int position;
  private int offset;
  private int count;
  private int length;
  private int index;
  private int used;
  private ObjectList<MemoryStream> segments;
  private int marker;
  private int total;
  private int width;
  private int height;
  private int capacity;

  public RleScanState(int width, int height, int capacity)
  {
    this.width = width;
    this.height = height;
    segments = new ObjectList<>();
    this.capacity = capacity;
  }

  public ObjectList<MemoryStream> getSegments()
  {
    return segments;
  }

  public int getPosition()
  {
    return position;
  }

  public void setPosition(int value)
  {
    position = value;
  }

  public int getOffset()
  {
    return offset;
  }

  public void setOffset(int value)
  {
    offset = value;
  }

  public int getCount()
  {
    return count;
  }

  public void setCount(int value)
  {
    count = value;
  }

  public int getLength()
  {
    return length;
  }

  public void setLength(int value)
  {
    length = value;
  }

  public int getIndex()
  {
    return index;
  }

  public void setIndex(int value)
  {
    index = value;
  }

  public int getUsed()
  {
    return used;
  }

  public void setUsed(int value)
  {
    used = value;
  }

  public int getTotal()
  {
    return total;
  }

  public void setTotal(int value)
  {
    total = value;
  }

  public int getMarker()
  {
    return marker;
  }

  public void setMarker(int value)
  {
    marker = value;
  }

  public int getHeight()
  {
    return height;
  }

  /**
   * Free space is capacity minus used, for example 4096 − 1000 = 3096; it goes negative if used
   * exceeds capacity.
   */
  public final int getRemaining()
  {
    return capacity - used;
  }

  /**
   * Zeroes every counter but keeps width, height and capacity. The segment list is replaced rather
   * than cleared, so a list obtained earlier from getSegments keeps its contents.
   */
  void reset()
  {
    marker = 0;
    count = 0;
    offset = 0;
    index = 0;
    used = 0;
    length = 0;
    position = 0;
    total = 0;
    segments = new ObjectList<>();
  }
}
