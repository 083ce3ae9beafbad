/*
 * Buffers stroke outline pieces in subpaths and replays them onto a PathSink. Each subpath's front
 * sequence is emitted first to last and its back sequence last to first, so the back side is
 * written in reverse. addJoinedStroke drives the caps: it builds both line-end shapes, lets them
 * trim and attach, flushes the body, and then flushes each cap's drawing separately.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stroke2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend.LineEndFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lineend.LineEndShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathSink;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class StrokeBuilder
  implements StrokeSink
  {
  private final float width;
  protected final PathSink target;
  protected final int startCap;
  protected final int endCap;
  protected final int joinStyle;
  /**
   * Index 0 is the first subpath and the last index is the current one; close appends a new
   * subpath.
   */
  protected final List<Subpath> subpaths = new ArrayList<Subpath>();

  protected StrokeBuilder(float width, PathSink target, int startCap, int endCap, int joinStyle) {
    this.width = width;
    this.target = target;
    this.startCap = startCap;
    this.endCap = endCap;
    this.joinStyle = joinStyle;
  }


  @Override
  public void moveTo(float x, float y) {
    // Requires at least one subpath, since ArrayList.get throws IndexOutOfBoundsException on an
    // empty list. The move goes to the very front, while lineTo's line goes to the front of back,
    // which is emitted last.
    firstSubpath().prependFront(StrokeItem.createMove(x, y));
  }


  @Override
  public void lineTo(float x, float y) {
    firstSubpath().prependBack(StrokeItem.createLine(x, y));
  }


  @Override
  public void addBackLine(float x, float y) {
    // Appends a move, not a line, to the current subpath's front; addBackMove appends the line.
    currentSubpath().appendFront(StrokeItem.createMove(x, y));
  }


  @Override
  public void addBackMove(float x, float y) {
    currentSubpath().appendFront(StrokeItem.createLine(x, y));
  }


  @Override
  public void curveTo(float x, float y, float x1, float y1, float x2, float y2) {
    // The start point (x, y) is ignored, and the path's current point serves as the start.
    currentSubpath().appendFront(StrokeItem.createQuad(x1, y1, x2, y2));
  }


  @Override
  public void doubleCurveTo(float x, float y, float x1, float y1, float x2, float y2, float x3, float y3) {
    currentSubpath().appendFront(StrokeItem.createCubic(x1, y1, x2, y2, x3, y3));
  }


  @Override
  public void addBackCurveStart(float x, float y) {
    currentSubpath().appendBack(StrokeItem.createLine(x, y));
  }


  @Override
  public void addBackCurve(float x, float y, float x1, float y1, float x2, float y2) {
    // Back items replay in reverse, so the quad ends at (x, y), the start of the given piece, and
    // x2, y2 go unused. addBackDoubleCurve likewise swaps the controls and drops x3, y3.
    currentSubpath().appendBack(StrokeItem.createQuad(x1, y1, x, y));
  }


  @Override
  public void addBackDoubleCurve(float x, float y, float x1, float y1, float x2, float y2, float x3, float y3) {
    currentSubpath().appendBack(StrokeItem.createCubic(x2, y2, x1, y1, x, y));
  }


  @Override
  public void close() {
    newSubpath();
  }


  @Override
  public void addJoinedStroke(FloatPoint prev, FloatPoint start, FloatPoint end, FloatPoint next, FloatPoint tangent1, FloatPoint tangent2) {
    // With no subpath there is nothing to cap, and firstSubpath would throw.
    if (this.subpaths.isEmpty()) {
      return;
    }
    
    LineEndShape startLineEnd = LineEndFactory.create(this.width, true, this.startCap, this.joinStyle, this, prev, start, end, next, tangent1, tangent2);
    
    LineEndShape endLineEnd = LineEndFactory.create(this.width, false, this.endCap, this.joinStyle, this, prev, start, end, next, tangent1, tangent2);

    
    // Both prepares run before either attach, so each cut point is added to sequences that are
    // already trimmed. The flush then writes the body before any cap and leaves the list empty, so
    // each draw starts a fresh subpath that its own flush closes.
    startLineEnd.prepare();
    endLineEnd.prepare();

    
    startLineEnd.attach();
    endLineEnd.attach();

    
    flushSubpaths();

    
    startLineEnd.draw();
    
    flushSubpaths();

    
    endLineEnd.draw();

    
    flushSubpaths();
  }


  @Override
  public Subpath firstSubpath() {
    return this.subpaths.get(0);
  }


  @Override
  public Subpath lastSubpath() {
    return this.subpaths.get(this.subpaths.size() - 1);
  }

  protected Subpath currentSubpath() {
    if (this.subpaths.isEmpty()) {
      newSubpath();
    }
    return this.subpaths.get(this.subpaths.size() - 1);
  }

  protected void newSubpath() {
    this.subpaths.add(new Subpath());
  }

  protected void flushSubpaths() {
    for (Subpath item : this.subpaths) {
      // Measured before emitting, because emitting here removes the items and the sizes would read
      // zero afterwards.
      boolean close = (item.getFront().size() > 0 || item.getBack().size() > 0);
      
      emitFront(item);
      emitBack(item);
      
      if (close) {
        this.target.closePath();
      }
    } 
    
    this.subpaths.clear();
  }
  
  protected void emitFront(Subpath item) {
    for (Iterator<StrokeItem> strokeItemIterator = item.getFront().iterator(); strokeItemIterator.hasNext(); ) {
      StrokeItem strokeItem = strokeItemIterator.next();
      strokeItem.applyTo(this.target);
      strokeItemIterator.remove();
    } 
  }
  
  protected void emitBack(Subpath item) {
    for (Iterator<StrokeItem> strokeItemIterator = item.getBack().descendingIterator(); strokeItemIterator.hasNext(); ) {
      StrokeItem strokeItem = strokeItemIterator.next();
      try {
        strokeItem.applyTo(this.target);
      } catch (IllegalPathStateException e) {
        // the target has no current point yet: emit the item as a move first, then as itself
        int kind = strokeItem.getType();
        // The inserted move reads coords[0..1], which for a quad or cubic is its first control
        // point, not its end.
        strokeItem.setType(2);
        strokeItem.applyTo(this.target);
        strokeItem.setType(kind);
        strokeItem.applyTo(this.target);
      } 
      strokeItemIterator.remove();
    } 
  }
}
