/*
 * A path node holding an anchor point and a label; visitors see it only when it is visible, and a
 * label starting with an underscore marks it hidden.
 */
package com.belvovio.metadata.internal.c.a.i.internal.paths;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;

@com.belvovio.metadata.internal.core.rendering.imaging.system.Arrays2
public class AnchoredElement extends PathNode {
  private PointF2 anchor;
  private final String label;

  public AnchoredElement(PointF2 anchor, String label) {
    // Keeps its own point instance, filled from the argument, instead of storing the caller's
    // object.
    this.anchor = PointF2.empty.copy();
    anchor.copyTo(this.anchor);
    this.label = label;
  }

  @Override
  public void accept(PathVisitor visitor)
  {
    if (isVisible())
      visitor.visit(this);
  }

  public PointF2 getAnchor()
  {
    return this.anchor;
  }

  public void attachTo(PointF2 anchor)
  {
    anchor.copyTo(this.anchor);
  }

  public String getLabel()
  {
    return this.label;
  }

  public boolean isHidden() {
  return StringHelper.startsWith(this.label, "_"); }


}
