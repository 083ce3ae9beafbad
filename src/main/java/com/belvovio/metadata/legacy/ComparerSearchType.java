/*
 * Int codes for the comparison searchType argument: 0 returns the properties that differ between
 * the two documents, 1 the properties they share.
 */
package com.belvovio.metadata.legacy;

/**
 * Type of comparison search results
 */
@Deprecated
public final class ComparerSearchType extends com.belvovio.metadata.internal.c.a.ms.e.D {

  static {
    register(new e(ComparerSearchType.class, Integer.class) {
      {
        addConstant("Difference", (long)0);
        addConstant("Intersection", (long)1);
      }
    });
  }

  private ComparerSearchType() {
  }

  public static final int Difference = 0;
  public static final int Intersection = 1;
}
