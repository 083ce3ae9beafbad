/*
 * Turns a path record into a CurveSegment of integer points plus one type byte per flag, then
 * sends it on: to the options' sink when streaming, otherwise to the subclass's emitPathSegments
 * when a target is set. Subclasses supply only the emit step, while checking and flag translation
 * happen here.
 */
package com.belvovio.metadata.internal.c.a.s.internal.recordwriters;

import com.belvovio.metadata.internal.c.a.s.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.drawing.geometry.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.emfrecords.FileHeader;
import com.belvovio.metadata.internal.c.a.s.internal.emfrecords.PathRecord;
import com.belvovio.metadata.internal.c.a.s.internal.paths.CurveSegment;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RecordWriterBase;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.WriterContext;
import com.belvovio.metadata.internal.c.a.s.internal.renderoptions.StepOptions;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayUtil;

public abstract class PathDataWriter extends RecordWriterBase {
  protected PathDataWriter(WriterContext context) {
    super(context);
  }
  
  @Override
  public void process(FileHeader record, StepOptions options) {
    final PathRecord obj = (PathRecord)record;
    int pointCount = (int)obj.getPointCount();
    // The count is narrowed to int, and a negative result or one above the stored points is
    // rejected before copying, so the copy loop never indexes past the record's array.
    if (pointCount < 0 || pointCount > obj.getPoints().length)
      throw new StructuredStorageException("Invalid path point count.");
    IntPoint[] points = (IntPoint[])ArrayUtil.unwrap(ArrayUtil.createInstance(ByteConverter.typeOf(IntPoint.class), 
        pointCount));
    for (int i = 0; i < points.length; i++)
      obj.getPoints()[i].getPoint().copyTo(points[i]);
    // The types array is sized by the flags, one entry per flag, independent of pointCount.
    byte[] types = new byte[obj.getFlags().length];
    for (int i = 0; i < obj.getFlags().length; i++) {
      // map the record's point flags to path point types
      byte t = 0;
      byte f = obj.getFlags()[i];
      // With both 0x2 and 0x4 set the type is 0 and 0x1 is ignored; otherwise 0x2 takes precedence
      // over 0x4, and 0x1 adds 0x80. For example 0x3 gives 0x81, 0x5 gives 0x83 and 0x7 gives 0.
      if ((f & 0x6) == 6) {
        t = 0;
      } else {
        if ((f & 0x2) == 2) {
          t = (byte)(t & 0xFF | 0x1);
        } else if ((f & 0x4) == 4) {
          t = (byte)(t & 0xFF | 0x3);
        }
        if ((f & 0x1) == 1)
          t = (byte)(t & 0xFF | 0x80); 
      } 
      types[i] = t;
    } 
    CurveSegment pathData = new CurveSegment(points, types);
    // With neither streaming nor a target, the segment is built and then dropped.
    if (options.isStreaming()) {
      options.getSink().write(pathData, false);
    } else if (options.getTarget() != null) {
      emitPathSegments(pathData, options);
    } 
  }
  
  protected abstract void emitPathSegments(CurveSegment pathData, StepOptions options);
  
  @Override
  public boolean canProcess(FileHeader record, StepOptions options) {
    return !options.isStreaming();
  }
}
