/*
 * Places a page's shapes level by level around the shapes they connect to, then sets the page and
 * every connector to route style 1. A shape with no connected shape on the previous level starts
 * at the page centre. Any other shape starts centred on its connected shape and is pushed outward
 * on rings until its rectangle overlaps no rectangle placed so far. Page text fields are updated
 * only when the settings ask for it.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;
import com.belvovio.metadata.internal.drawing.Matrix;
import java.util.ArrayList;
import java.util.Iterator;

class ConnectorLayout extends LayoutBase {

  /**
   * Holds the rectangles that already have their final position in this pass. It is recreated on
   * each layout call, so a previous page's shapes never block this one.
   */
  private ArrayList placedRects;

  public ConnectorLayout(LayoutContext context) {
    super(context);
  }

  @Override
  public void layout(Page page) throws Exception {
    if (page.getShapes().getCount() == 0)
      return;

    super.layout(page);

    this.placedRects = new ArrayList();

    this.arrangeShapes();

    if (this.settings.shouldUpdatePage())
      PageTextFieldUpdater.update(this.page, true);

    this.finishLayout();

    page.getPageSheet().getPageLayout().getRouteStyle().setValue(1);

    Iterator<Connector> iterator = this.connectors.iterator();
    while (iterator.hasNext()) {
      Connector connector = (Connector) iterator.next();
      connector.getConnectorShape().getShapeLayout().getConnectorRouteStyle().setValue(1);
    }
  }

  private void arrangeShapes() {
    // Levels are handled in order, so by the time a shape on level index is placed, its connected
    // shape on level index - 1 already has its final pin.
    for (int index = 0; index < this.levels.getCount(); index++) {
      Iterator<Shape> iterator = ((Iterable<Shape>) this.levels.getLevel(index).getShapeSet()).iterator();
      while (iterator.hasNext()) {
        Shape shape = (Shape) iterator.next();
        Shape connectedShape = this.findConnectedShape(shape, index - 1);
        this.placeShape(connectedShape, shape, this.countConnections(connectedShape, index));
      }
    }
  }

  private int countConnections(Shape shape, int index) {
    // Counts the shape's connectors whose begin or end lies on level index. The else-if counts
    // each connector at most once, even when both ends match. Returns 0 for a null shape or a
    // missing level.
    if (this.levels.isExist(index) && shape != null) {
      int count = 0;
      Iterator<Connector> iterator = ((Iterable<Connector>) this.connectors.getByShapeId(shape.getID())).iterator();
      while (iterator.hasNext()) {
        Connector connector = iterator.next();
        if (this.levels.getLevel(index).getShapeSet().containsId(connector.getBeginShape().getID()))
          count++;
        else if (this.levels.getLevel(index).getShapeSet().containsId(connector.getEndShape().getID()))
          count++;
      }
      return count;
    }
    return 0;
  }

  private Shape findConnectedShape(Shape shape, int index) {
    if (!this.levels.isExist(index))
      return null;
    else {
      Shape shape2 = null;
      Iterator<Connector> iterator = ((Iterable<Connector>) this.connectors.getByShapeId(shape.getID())).iterator();
      // When several connectors match, the last one in iteration order wins, because the loop
      // never breaks.
      while (iterator.hasNext()) {
        Connector connector = (Connector) iterator.next();
        if (this.levels.getLevel(index).getShapeSet().containsId(connector.getBeginShape().getID()))
          shape2 = connector.getBeginShape();
        else if (this.levels.getLevel(index).getShapeSet().containsId(connector.getEndShape().getID()))
          shape2 = connector.getEndShape();
      }
      return shape2;
    }
  }

  private void placeShape(Shape shape, Shape child, int connections) {
    float width = (float) child.getXForm().getWidth().getValue();
    float height = (float) child.getXForm().getHeight().getValue();
    float px = 0.0F;
    float py = 0.0F;
    float cx = 0.0F;
    float cy = 0.0F;
    if (shape == null) {
      // Without a parent the shape starts from the page centre.
      cx = (float) this.page.getPageSheet().getPageProps().getPageWidth().getValue() / 2.0F;
      cy = (float) this.page.getPageSheet().getPageProps().getPageHeight().getValue() / 2.0F;
    } else {
      px = (float) shape.getXForm().getWidth().getValue();
      py = (float) shape.getXForm().getHeight().getValue();
      cx = (float) shape.getXForm().getPinX().getValue();
      cy = (float) shape.getXForm().getPinY().getValue();
    }

    // The moving rectangle starts centred on the same point, offset by half its own width and height.
    Matrix matrix = this.findFreeSpot(new Matrix(cx - px / 2.0F, cy - py / 2.0F, px, py), new Matrix(cx - width / 2.0F, cy - height / 2.0F, width, height), connections);

    // Pins are rectangle centres: a rectangle at x 3 with width 2 gets pin x 4.
    child.getXForm().getPinX().setValue(matrix.getX() + matrix.getWidth() / 2.0F);
    child.getXForm().getPinY().setValue(matrix.getY() + matrix.getHeight() / 2.0F);

    CollectionUtil.add(this.placedRects, matrix);
  }

  // Moves the rectangle around the fixed one on growing rings until it overlaps no placed rectangle.
  private Matrix findFreeSpot(Matrix fixed, Matrix moving, int connections) {
    // Because && binds tighter than ||, the rectangle stays put when there are no connections. It
    // also stays put when the fixed rectangle has zero size and nothing is placed yet, as for the
    // first shape at the page centre.
    if (connections == 0 || fixed.getWidth() == 0.0F && fixed.getHeight() == 0.0F && this.placedRects.size() == 0)
      return moving;

    double value1 = (double) (moving.getWidth() / 2.0F + fixed.getWidth() / 2.0F + settings.getSpacing());
    double value2 = (double) (moving.getHeight() / 2.0F + fixed.getHeight() / 2.0F + settings.getSpacing());
    // The radius is the diagonal of the summed half sizes plus spacing. For example, half widths
    // summing to 3 and half heights summing to 2, with spacing 1, give sqrt(16 + 9) = 5.
    double length = Math.sqrt(value1 * value1 + value2 * value2);

    boolean found = false;
    int multiplier = 1;

    while (true) {
      findSpot:
      {
        double fullAngle = 6.283185307179586D;
        double angle = 0.0D;
        double length2 = (double) ((float) (fullAngle / (double) connections));
        // Trace with connections 2 (step pi): angles 0, pi and 2pi are tried, then the angle
        // resets to half a step and pi/2 is tried. Each failed try is undone by the opposite
        // offset.
        for (int i = 0; i < 2 * connections; ++i) {
          float x = (float) (length * Math.cos(angle));
          float y = (float) (length * Math.sin(angle));

          moving.offset((float) multiplier * x, (float) multiplier * y);

          if (this.isFree(moving)) {
            found = true;
            break;
          }

          angle += length2;

          moving.offset((float) multiplier * -x, (float) multiplier * -y);
          if (i == connections)
            angle = length2 / 2.0D;
        }

        if (!found)
          break findSpot;
        return moving;
      }

      // No candidate on this ring was free, so the next pass tries the same angles at the next
      // multiple of the radius.
      ++multiplier;
    }
  }

  private boolean isFree(Matrix moving) {
    boolean isFree = true;
    Iterator<Matrix> iterator = this.placedRects.iterator();
    while (iterator.hasNext()) {
      Matrix matrix = (Matrix) iterator.next();
      if (matrix.intersectsWith(moving)) {
        isFree = false;
        break;
      }
    }
    return isFree;
  }
}
