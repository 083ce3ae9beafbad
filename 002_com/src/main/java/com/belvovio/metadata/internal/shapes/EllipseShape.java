/*
 * Builds an ellipse outline by running a guide calculator over the shape's bounds and returning
 * the first path it yields. It also sets the content area to a centred rectangle whose sides are
 * the outer sides divided by the square root of two. createPath delegates to the static
 * createEllipsePath helper and keeps the result in a field. setInscribedBounds works only from the
 * options' outer bounds and hands its result to the base class.
 */
package com.belvovio.metadata.internal.shapes;

/**
 * Ellipse whose outline comes from a guide calculator and whose content area is scaled and
 * centred inside the outer bounds.
 */
class EllipseShape extends ShapeBase2
{
  /**
   * Last path built by createPath; every call replaces it, so it holds the outline for the most
   * recent bounds.
   */
  private com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath cachedPath = null;

  EllipseShape(RenderContext2 context, float offsetX, float offsetY, ShapeOptions options) throws Exception
  {
    super(context, offsetX, offsetY, options);
  }

  @Override
  com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath createPath(com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF bounds) {
    // Starting from a fresh empty path means that, when the calculator yields no paths, callers
    // get an empty outline rather than an earlier one.
    this.cachedPath = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath();
    com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath[] paths = createEllipsePath(this.options, bounds);
    if(paths.length > 0)
    {
      this.cachedPath = paths[0];
    }

    return this.cachedPath;
  }

  static com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath[] createEllipsePath(ShapeOptions options, com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF bounds) {
    GuideCalculator calculator = new GuideCalculator(new FormulaEntry[0], new PathGuide[]{new PathGuide("cd2", (byte)0, -27273042329601L, 1L, 2L, true), new PathGuide("cd4", (byte)0, -27273042329601L, 1L, 4L, true)}, null, new PathSegment2[0], new PathDefinition[]{new PathDefinition(new byte[]{(byte)1, (byte)2, (byte)2, (byte)3, (byte)0}, new long[]{-27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329602L, -27273042329603L, -27273042329612L, -27273042329613L}, 0L, 0L, (byte)0, true, true)}, new PointPair(-27273042329608L, -27273042329609L), new PointPair(-27273042329610L, -27273042329611L));
    // The calculator is initialised before createPaths is asked for geometry at the given x, y,
    // width and height.
    calculator.initialize(0);
    Object first = null;
    Object second = null;
    return calculator.createPaths(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
  }

  /**
   * Dividing each side by the square root of two puts the rectangle's corners on the ellipse. For
   * outer bounds 100 by 50 at (0, 0), the content box is about 70.7 by 35.4 at (14.6, 7.3).
   */
  @Override
  void setInscribedBounds() throws Exception {
    // Outer size scaled by 1/sqrt(2)
    float width = (float)(this.options.getOuterBounds().getWidth() / Math.sqrt(2.0D));
    float height = (float)(this.options.getOuterBounds().getHeight() / Math.sqrt(2.0D));
    com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF inscribed = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF();
    // The inscribed rectangle is centred inside the outer bounds.
    inscribed.setX(this.options.getOuterBounds().getX() + (this.options.getOuterBounds().getWidth() - width) / 2);
    inscribed.setY(this.options.getOuterBounds().getY() + (this.options.getOuterBounds().getHeight() - height) / 2);
    inscribed.setWidth(width);
    inscribed.setHeight(height);
    super.setContentBounds(inscribed);
  }
}
