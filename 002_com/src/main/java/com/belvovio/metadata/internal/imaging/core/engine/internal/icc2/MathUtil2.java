/*
 * Reads a tag whose parts are located by five offsets from the tag's start: a header, then up to
 * three curve sets, a 12-float matrix and a nested element. Each part is read only when its offset
 * is nonzero, and every part is reached by seeking, so parts may lie in any order in the stream.
 */
package com.belvovio.metadata.internal.imaging.core.engine.internal.icc2;

import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.ObjectConverter;

class MathUtil2 extends TagEntry {
  private int count;

  @Override
  public void read(compositingMode reader) {
    // Offsets are relative to where the tag begins; for example base 1000 and offset 32 seek to
    // 1032.
    final long baseOffset = reader.getPosition();

    signature = ObjectConverter.objectToInt(reader.readUInt32(), 10);
    checkSignature();
    size = reader.readUInt32();
    reserved = reader.readByte();
    transform = reader.readByte();
    count = reader.readUInt16();

    // Slots 0 to 4 are, in order, primary curves, matrix, tertiary curves, nested element and
    // secondary curves, and zero means absent.
    long[] offsets = reader.readOffsets(5);

    if (offsets[0] != 0) {
      reader.seek(baseOffset + (offsets[0] & 0xFFFFFFFFL));
      readCurves(getPrimaryCurves(), reader);
    }

    if (offsets[1] != 0) {
      reader.seek(baseOffset + (offsets[1] & 0xFFFFFFFFL));
      setMatrix(reader.readFloats(12));
    }

    if (offsets[2] != 0) {
      reader.seek(baseOffset + (offsets[2] & 0xFFFFFFFFL));
      readCurves(getTertiaryCurves(), reader);
    }

    if (offsets[3] != 0) {
      reader.seek(baseOffset + (offsets[3] & 0xFFFFFFFFL));
      createTag((byte) 0, (byte) 0).read(reader);
    }

    if (offsets[4] != 0) {
      reader.seek(baseOffset + (offsets[4] & 0xFFFFFFFFL));
      readCurves(getSecondaryCurves(), reader);
    }
  }

  @Override
  protected void checkSignature() {
    if (signature != 1833058592 /*'mBA '*/) {
      throw new ColorTransformException();
    }
  }

  /**
   * Each curve's signature is peeked and the reader is seeked back, so the curve's own read sees
   * its signature. Any type other than the two labelled ones throws NotSupportedException2.
   */
  private static void readCurves(final PortionFormat[] curves, final compositingMode reader) {
    for (int i = 0; i < curves.length; i++) {
      final long position = reader.getPosition();
      final int tagSignature = ObjectConverter.objectToInt(reader.readUInt32(), 10);
      reader.seek(position);
      if (tagSignature == 1668641398 /*'curv'*/ || tagSignature == 1885434465 /*'para'*/) {
        curves[i] = (PortionFormat) Dimensions.createTag(tagSignature);
        curves[i].read(reader);
      } else {
        throw new NotSupportedException2("Only CurveType and ParametricCurveType tags can be here");
      }
    }
  }
}
