/*
 * Flattens a group record into one CurveSegment, appending each group's floating-point points as a
 * separate piece in record order, then sends it to the sink when streaming or to the subclass's
 * emitPathGroups when a target is set.
 */
package com.belvovio.metadata.internal.c.a.s.internal.recordwriters;

import com.belvovio.metadata.internal.c.a.s.exceptions.StructuredStorageException;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.s.internal.emfrecords.FileHeader;
import com.belvovio.metadata.internal.c.a.s.internal.emfrecords.PathGroupRecord;
import com.belvovio.metadata.internal.c.a.s.internal.paths.CurveSegment;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.RecordWriterBase;
import com.belvovio.metadata.internal.c.a.s.internal.rendering.WriterContext;
import com.belvovio.metadata.internal.c.a.s.internal.renderoptions.StepOptions;
import com.belvovio.metadata.internal.c.a.s.ms.System.ArrayUtil;

public abstract class PathGroupWriter extends RecordWriterBase {
  protected PathGroupWriter(WriterContext context) {
    super(context);
  }
  
  @Override
  public void process(FileHeader record, StepOptions options) {
    final PathGroupRecord obj = (PathGroupRecord)record;
    int offset = 0;
    CurveSegment pathData = new CurveSegment();
    // The count is masked to an unsigned 32-bit value, so a count with the top bit set compares as
    // large and is rejected instead of silently skipping the loop.
    if ((obj.getGroupCount() & 0xFFFFFFFFL) > obj.getGroupSizes().length)
      throw new StructuredStorageException("Invalid path group count.");
    for (int i = 0; i < (obj.getGroupCount() & 0xFFFFFFFFL); i++) {
      int cnt = (int)obj.getGroupSizes()[i];
      // offset counts the entries used by earlier groups, and each size must fit in what remains.
      // With sizes 3 and 3 over 5 entries, the second check sees 3 > 5 - 3 and throws.
      if (cnt < 0 || cnt > obj.getGroups().length - offset)
        throw new StructuredStorageException("Invalid path group size.");
      PointF2[] points = (PointF2[])ArrayUtil.unwrap(ArrayUtil.createInstance(ByteConverter.typeOf(PointF2.class), cnt));
      for (int j = 0; j < cnt; j++)
        obj.getGroups()[offset + j].getPoints().copyTo(points[j]); 
      pathData.append(points);
      offset += cnt;
    } 
    if (options.isStreaming()) {
      options.getSink().write(pathData, false);
    } else if (options.getTarget() != null) {
      emitPathGroups(pathData, options);
    } 
  }
  
  protected abstract void emitPathGroups(CurveSegment pathData, StepOptions options);
  
  @Override
  public boolean canProcess(FileHeader record, StepOptions options) {
    return !options.isStreaming();
  }
}
