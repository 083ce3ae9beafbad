/*
 * Three priority levels with fixed int codes from 0 to 2; copyValues returns a separate array.
 */
package com.belvovio.metadata.internal.mime;

public enum Priority {
  Normal(0),
  Low(1),
  High(2);

  public static Priority[] copyValues() {
    return Priority.values().clone();
  }

  Priority(int value) {
    this.value = value;
  }

  private int value;

  public int getValue() {
    return value;
  }

}
