/*
 * Five sensitivity levels, coded 0 for None up to 4 for CompanyConfidential; copyValues returns a
 * separate array each call.
 */
package com.belvovio.metadata.internal.mime;

public enum Sensitivity {
  None(0),
  Normal(1),
  Personal(2),
  Private(3),
  CompanyConfidential(4);

  public static Sensitivity[] copyValues() {
    return Sensitivity.values().clone();
  }

  Sensitivity(int value) {
    this.value = value;
  }

  private int value;

  public int getValue() {
    return value;
  }

}
