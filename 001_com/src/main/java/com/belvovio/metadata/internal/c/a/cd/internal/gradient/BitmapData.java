/*
 * Holds a pixel array together with a width and a height, each set on its own through setters.
 * deepClone copies both sizes and gives the clone its own copy of the array, so pixel changes on
 * either object leave the other unchanged.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.imaging.psd.core.internal.net.IDeepCloneable;

public class BitmapData implements IDeepCloneable {
  public int[] getData() {
    return data;
  }

  public void setData(int[] data) {
    this.data = data;
  }

  private int[] data;

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  private int width;

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  private int height;

  @Override
  public Object deepClone() {
    BitmapData clone = new BitmapData();
    clone.width = width;
    clone.height = height;
    // Needs data to be set first, since calling clone on a null array throws NullPointerException.
    clone.data = data.clone();
    return clone;
  }
}
