/*
 * Int codes for crop measurement units; the static block registers each name with the same value
 * as its public constant, from 0 for pixels to 2 for centimeters.
 */
package com.belvovio.metadata.legacy;

/**
 * Crop units
 */
@Deprecated
public final class CropUnits extends com.belvovio.metadata.internal.c.a.ms.e.D {

  static {
    register(new e(CropUnits.class, Integer.class) {
      {
        addConstant("Pixels", (long)0);
        addConstant("Inches", (long)1);
        addConstant("Cm", (long)2);
      }
    });
  }

  private CropUnits() {
  }

  /**
   * Pixels
   */
  public static final int Pixels = 0;
  /**
   * Inches
   */
  public static final int Inches = 1;
  /**
   * Centimeters
   */
  public static final int Cm = 2;
}
