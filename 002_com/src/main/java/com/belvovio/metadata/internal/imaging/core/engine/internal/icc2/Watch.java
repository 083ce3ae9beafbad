/*
 * Reads a tag made of nine floats and curve tables, and can install those floats as the matrix
 * when configured. read consumes the header, a kind byte, a flag byte, nine floats, two counts,
 * the first curve set, a nested element from createTag and the second curve set, in that order.
 * Subclasses can change the counts, the value format and the default kind through the three
 * protected hooks.
 */
package com.belvovio.metadata.internal.imaging.core.engine.internal.icc2;

import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.ObjectConverter;

class Watch extends TagEntry {
  private float[] values;
  private byte flags;

  @Override
  public void read(compositingMode reader) {
    signature = ObjectConverter.objectToInt(reader.readUInt32(), 10);
    checkSignature();
    size = reader.readUInt32();
    reserved = reader.readByte();
    transform = reader.readByte();

    byte tagKind = reader.readByte();
    flags = reader.readByte();
    values = reader.readFloats(9);

    // Both counts are taken before any curve, matching the stream order. The default returns 256
    // without reading.
    int primaryCount = defaultCount(reader);
    int secondaryCount = defaultCount(reader);

    readCurves(getPrimaryCurves(), reader, primaryCount);
    createTag(tagKind, defaultKind()).readFrom(reader);
    readCurves(getSecondaryCurves(), reader, secondaryCount);
  }

  @Override
  protected void checkSignature() {
    if (signature != 1835430961 /*'mft1'*/) {
      throw new ColorTransformException();
    }
  }

  private void readCurves(final PortionFormat[] curves, final compositingMode reader, final int count) {
    for (byte i = 0; ObjectConverter.objectToInt(i, 6) < curves.length; i++) {
      // Each slot gets a fresh 'curv' tag filled with count values from readValues.
      curves[ObjectConverter.objectToInt(i, 6)] = (PortionFormat) Dimensions.createTag(1668641398 /*'curv'*/);
      curves[ObjectConverter.objectToInt(i, 6)].setValues(readValues(reader, count));
    }
  }

  @Override
  public void configure(int flags, int intent) {
    // When flags equals the labelled 'XYZ ' signature and no stage exists, the pending stage moves
    // to cachedStage and the nine floats become the matrix. Otherwise the floats are overwritten
    // with a diagonal of 1/65536 before super.configure runs.
    if (flags == 1482250784 /*'XYZ '*/) {
      if (cachedStage == null && getStage() == null) {
        cachedStage = pendingStage;
        pendingStage = null;
        setMatrix(values);
      }
    } else {
      values[1] = values[2] = values[3] = values[5] = values[6] = values[7] = 0f;
      values[0] = values[4] = values[8] = 1f / 65536f;
    }

    super.configure(flags, intent);
  }

  /**
   * Hook for subclasses whose counts come from the stream; the reader is ignored here.
   */
  protected int defaultCount(final compositingMode reader) {
    return 256;
  }

  /**
   * Reads count curve values through the reader's curve-value routine.
   */
  protected float[] readValues(final compositingMode reader, final int count) {
    return reader.readCurveValues(ObjectConverter.objectToInt(count, 8));
  }

  protected byte defaultKind() {
    return 1;
  }
}
