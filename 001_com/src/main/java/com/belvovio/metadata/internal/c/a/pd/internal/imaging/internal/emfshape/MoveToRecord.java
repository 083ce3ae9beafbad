/*
 * Moves the render context's current position to a single stored point held in the inherited point
 * field; reading and writing are not overridden here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.MetafileRecordBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;

import java.awt.Point;

public final class MoveToRecord extends MetafileRecordBase {
  public MoveToRecord(){
  }

  public MoveToRecord(int x, int y) {
    point = new Point(x, y);
  }

  @Override
  public int getType() {
    return 54;
  }

  @Override
  protected void render(RenderContext2 context, Metafile image, int baseRecordSize)
      throws ImagingException {
    // The point must be set before rendering; the two-argument constructor creates it, the
    // no-argument one does not.
    context.moveTo(point.x, point.y);
  }
}
