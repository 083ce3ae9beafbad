/*
 * Int mode codes that the CMYK, RGB and LAB colorant classes pass to their base constructor; the
 * static block registers each name with its matching value.
 */
package com.belvovio.metadata.legacy;

/**
 * Color mode for xmpG:mode field
 */
@Deprecated
public final class ColorantColorMode extends com.belvovio.metadata.internal.c.a.ms.e.D {

  static {
    register(new e(ColorantColorMode.class, Integer.class) {
      {
        addConstant("CMYK", (long)1);
        addConstant("RGB", (long)2);
        addConstant("LAB", (long)3);
      }
    });
  }

  private ColorantColorMode() {
  }

  /**
   * CMYK
   */
  public static final int CMYK = 1;
  /**
   * RGB
   */
  public static final int RGB = 2;
  /**
   * LAB
   */
  public static final int LAB = 3;
}
