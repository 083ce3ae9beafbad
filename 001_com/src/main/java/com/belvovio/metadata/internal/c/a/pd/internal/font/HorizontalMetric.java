/*
 * Holds one advance width and left side bearing pair, read from a BinaryReader and written back
 * through write. Equality and hashing compare both fields, and copy, clone, Clone and CloneTo all
 * produce or fill a separate instance through copyTo, so changing the stored fields means updating
 * copyTo, matches and hashCode together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.pdf.action2.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.pdf.action2.internal.common.BinaryReader;
import com.belvovio.metadata.internal.pdf.action2.internal.common.BinaryWriter;
import com.belvovio.metadata.internal.pdf.action2.internal.runtime.ValueType;

public class HorizontalMetric extends ValueType {
  public int advanceWidth;
  public short leftSideBearing;

  public HorizontalMetric() {
  }

  public HorizontalMetric(int advanceWidth, short leftSideBearing) {
    this.advanceWidth = advanceWidth;
    this.leftSideBearing = leftSideBearing;
  }

  public HorizontalMetric(BinaryReader reader) {
    // Whatever readUInt32 returns is stored as is; write later keeps only its low 16 bits.
    advanceWidth = reader.readUInt32();
    leftSideBearing = reader.readInt16();
  }

  public static boolean areEqual(HorizontalMetric first, HorizontalMetric second) {
    // first must be non-null, since equals is called on it.
    return first.equals(second);
  }

  public void write(BinaryWriter writer) {
    // Values above 0xFFFF lose their high bits here; 70000 is written as 4464.
    writer.writeInt16(advanceWidth & 0xFFFF);
    writer.writeInt16(leftSideBearing);
  }

  public void copyTo(HorizontalMetric other) {
    other.advanceWidth = advanceWidth;
    other.leftSideBearing = leftSideBearing;
  }

  public HorizontalMetric copy() {
    HorizontalMetric copy = new HorizontalMetric();
    copyTo(copy);
    return copy;
  }

  @Override
  public Object clone() {
    return copy();
  }

  private boolean matches(HorizontalMetric other) {
    return (other.advanceWidth == this.advanceWidth) && (other.leftSideBearing == this.leftSideBearing);
  }

  @Override
  public boolean equals(Object obj) {
    if (ObjectUtils.referenceEquals(null, obj)) {
      return false;
    }
    if (ObjectUtils.referenceEquals(this, obj)) {
      return true;
    }
    if (!(obj instanceof HorizontalMetric)) {
      return false;
    }
    return matches((HorizontalMetric) obj);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as matches, so equal metrics always hash alike; for example advance
    // 500 and bearing 10 give 15510.
    return 31 * this.advanceWidth + this.leftSideBearing;
  }

  @Override
  public Object Clone() {
    return copy();
  }

  @Override
  public void CloneTo(Object o) {
    // o must be a HorizontalMetric, or the cast throws a ClassCastException.
    copyTo((HorizontalMetric) o);
  }
}
