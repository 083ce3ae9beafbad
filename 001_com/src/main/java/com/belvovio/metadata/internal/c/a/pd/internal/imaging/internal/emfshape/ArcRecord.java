/*
 * Asks createArc for an Arc2D closed as a pie over the current object state's bounds. The outline
 * is always stroked, and the same shape is filled afterwards only when the context has filling
 * enabled.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;

import java.awt.geom.Arc2D;

public final class ArcRecord extends ArcBaseRecord {
  @Override
  public int getType() {
    return 47;
  }

  @Override
  protected void render(RenderContext2 context, Metafile image, int baseRecordSize)
      throws ImagingException {
    final Arc2D.Float arc = createArc(context.getObjectState().getBounds(), Arc2D.PIE);
    context.drawShape(arc);
    if (context.isFillEnabled()) {
      context.fillShape(arc);
    }
  }
}
